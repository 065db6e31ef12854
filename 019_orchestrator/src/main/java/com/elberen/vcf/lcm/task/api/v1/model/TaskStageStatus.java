/*
 * Lifecycle states of a stage; unlike TaskStatus, it can also be SKIPPED.
 */
package com.elberen.vcf.lcm.task.api.v1.model;

public enum TaskStageStatus {
  PENDING, SCHEDULED, RUNNING, SUCCEEDED, FAILED, CANCELED, SKIPPED
}
