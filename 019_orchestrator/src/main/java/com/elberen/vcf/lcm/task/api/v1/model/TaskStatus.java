/*
 * Lifecycle states of a task in the API; TaskModel.Status uses the same six names.
 */
package com.elberen.vcf.lcm.task.api.v1.model;

public enum TaskStatus {
  PENDING, SCHEDULED, RUNNING, SUCCEEDED, FAILED, CANCELED
}
