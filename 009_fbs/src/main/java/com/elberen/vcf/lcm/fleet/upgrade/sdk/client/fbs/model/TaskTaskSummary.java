/*
 * Carries two optional counts, sub-tasks and steps, as a small JSON object that Jackson reads and
 * writes under the logical name "Task_taskSummary". Both start null and are set through the
 * chaining methods or the JSON-mapped setters, and equals, hashCode and toString all use both
 * counts.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Objects;

@JsonPropertyOrder({TaskTaskSummary.JSON_PROPERTY_TOTAL_SUB_TASKS, TaskTaskSummary.JSON_PROPERTY_TOTAL_STEPS})
@JsonTypeName("Task_taskSummary")
public class TaskTaskSummary {
  public static final String JSON_PROPERTY_TOTAL_SUB_TASKS = "totalSubTasks";

  // Integer rather than int, so a missing or null JSON value stays null instead of becoming 0.
  // Callers of the getters must handle null.
  private Integer totalSubTasks;

  public static final String JSON_PROPERTY_TOTAL_STEPS = "totalSteps";

  private Integer totalSteps;

  public TaskTaskSummary() {}

  public TaskTaskSummary totalSubTasks(Integer totalSubTasks) {
    this.totalSubTasks = totalSubTasks;
    return this;
  }

  /**
   * Get totalSubTasks
   *
   * @return totalSubTasks
   */
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_TOTAL_SUB_TASKS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Integer getTotalSubTasks() {
    return totalSubTasks;
  }

  @JsonProperty(JSON_PROPERTY_TOTAL_SUB_TASKS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTotalSubTasks(Integer totalSubTasks) {
    this.totalSubTasks = totalSubTasks;
  }

  public TaskTaskSummary totalSteps(Integer totalSteps) {
    this.totalSteps = totalSteps;
    return this;
  }

  /**
   * Get totalSteps
   *
   * @return totalSteps
   */
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_TOTAL_STEPS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Integer getTotalSteps() {
    return totalSteps;
  }

  @JsonProperty(JSON_PROPERTY_TOTAL_STEPS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTotalSteps(Integer totalSteps) {
    this.totalSteps = totalSteps;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskTaskSummary taskTaskSummary = (TaskTaskSummary) o;
    // Both counts must match, with null equal only to null. The exact class check rejects subclass
    // instances.
    return Objects.equals(this.totalSubTasks, taskTaskSummary.totalSubTasks) && Objects.equals(this.totalSteps, taskTaskSummary.totalSteps);
  }

  @Override
  public int hashCode() {
    // Built from the same two fields as equals, keeping the two consistent.
    return Objects.hash(totalSubTasks, totalSteps);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // For counts 3 and 7 the output is "class TaskTaskSummary {", then "    totalSubTasks: 3" and
    // "    totalSteps: 7" on their own lines, then "}".
    sb.append("class TaskTaskSummary {\n");
    sb.append("    totalSubTasks: ").append(toIndentedString(totalSubTasks)).append("\n");
    sb.append("    totalSteps: ").append(toIndentedString(totalSteps)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
