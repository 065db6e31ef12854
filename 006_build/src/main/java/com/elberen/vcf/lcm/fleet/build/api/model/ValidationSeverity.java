/*
 * Severity of a Validation, with ERROR as its only level.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

public enum ValidationSeverity {
  ERROR
}
