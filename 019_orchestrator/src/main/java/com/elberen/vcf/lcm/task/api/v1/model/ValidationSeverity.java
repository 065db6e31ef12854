/*
 * Severity of a failed validation: ERROR or WARNING.
 */
package com.elberen.vcf.lcm.task.api.v1.model;

public enum ValidationSeverity {
  ERROR, WARNING
}
