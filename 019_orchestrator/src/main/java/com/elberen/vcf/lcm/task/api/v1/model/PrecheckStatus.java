/*
 * States shared by a precheck, a precheck group and a precheck result.
 */
package com.elberen.vcf.lcm.task.api.v1.model;

public enum PrecheckStatus {
  PENDING, RUNNING, SUCCEEDED, SKIPPED, FAILED
}
