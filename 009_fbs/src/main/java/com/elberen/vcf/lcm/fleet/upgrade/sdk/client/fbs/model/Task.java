/*
 * Represents a task record from JSON with four fields: an id, a TaskStatus, a summary and a
 * TaskResult. Each field has a chained setter and a plain setter, and all four are used in
 * equality, hashing and toString. The status is read through TaskStatus.fromValue, so status text
 * outside its six names makes reading the whole Task fail.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Task {
  public static final String JSON_PROPERTY_ID = "id";
  private UUID id;
  public static final String JSON_PROPERTY_STATUS = "status";
  private TaskStatus status;
  public static final String JSON_PROPERTY_TASK_SUMMARY = "taskSummary";
  /**
   * Compared, hashed and printed through TaskTaskSummary's own equals, hashCode and toString.
   */
  private TaskTaskSummary taskSummary;
  public static final String JSON_PROPERTY_RESULT = "result";
  /**
   * Declared as the TaskResult base type, which PrecheckResult, ValidationResult and
   * OpsLogsUpgradeResult extend. A caller that needs a subclass's fields must check the runtime
   * type with instanceof before casting.
   */
  private TaskResult result;

  public Task id(UUID id) { this.id = id; return this; }
  @JsonProperty(JSON_PROPERTY_ID) public UUID getId() { return id; }
  @JsonProperty(JSON_PROPERTY_ID) public void setId(UUID id) { this.id = id; }
  public Task status(TaskStatus status) { this.status = status; return this; }
  @JsonProperty(JSON_PROPERTY_STATUS) public TaskStatus getStatus() { return status; }
  @JsonProperty(JSON_PROPERTY_STATUS) public void setStatus(TaskStatus status) { this.status = status; }
  public Task taskSummary(TaskTaskSummary taskSummary) { this.taskSummary = taskSummary; return this; }
  @JsonProperty(JSON_PROPERTY_TASK_SUMMARY) public TaskTaskSummary getTaskSummary() { return taskSummary; }
  @JsonProperty(JSON_PROPERTY_TASK_SUMMARY) public void setTaskSummary(TaskTaskSummary taskSummary) { this.taskSummary = taskSummary; }
  public Task result(TaskResult result) { this.result = result; return this; }
  @JsonProperty(JSON_PROPERTY_RESULT) public TaskResult getResult() { return result; }
  @JsonProperty(JSON_PROPERTY_RESULT) public void setResult(TaskResult result) { this.result = result; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    Task other = (Task) o;
    // Objects.equals on result calls the result's own equals, so whether two tasks with similar
    // results match depends on how that result type defines equality.
    return Objects.equals(id, other.id) && Objects.equals(status, other.status) && Objects.equals(taskSummary, other.taskSummary) && Objects.equals(result, other.result);
  }
  @Override public int hashCode() { return Objects.hash(id, status, taskSummary, result); }
  @Override public String toString() { return "Task{id=" + id + ", status=" + status + ", taskSummary=" + taskSummary + ", result=" + result + "}"; }
}
