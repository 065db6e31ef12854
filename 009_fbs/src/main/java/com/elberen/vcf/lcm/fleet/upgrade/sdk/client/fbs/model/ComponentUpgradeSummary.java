/*
 * Records one component upgrade task, mapped to and from JSON by Jackson: a task UUID, a creation
 * time, a TaskStatus and a second UUID named for a plan execution task. All four fields are
 * optional and use the mapper's default inclusion, so nulls may be left out of output depending on
 * configuration. Fields are set through chainable methods or setters, and equals, hashCode and
 * toString cover all four.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.Objects;
import java.util.UUID;

/**
 * Summary of the component Upgrade task
 *
 */
@JsonPropertyOrder({
  ComponentUpgradeSummary.JSON_PROPERTY_TASK_ID,
  ComponentUpgradeSummary.JSON_PROPERTY_CREATE_TIME,
  ComponentUpgradeSummary.JSON_PROPERTY_STATUS,
  ComponentUpgradeSummary.JSON_PROPERTY_PLAN_EXECUTION_TASK_ID
})

public class ComponentUpgradeSummary {
  public static final String JSON_PROPERTY_TASK_ID = "taskId";
  // Every field starts null with no default, so reading JSON that lacks a key leaves that field
  // null.
  private UUID taskId;

  public static final String JSON_PROPERTY_CREATE_TIME = "createTime";
  // OffsetDateTime keeps the offset it was given, so one moment read once with +02:00 and once
  // with Z stays as two different values.
  private OffsetDateTime createTime;

  public static final String JSON_PROPERTY_STATUS = "status";
  private TaskStatus status;

  public static final String JSON_PROPERTY_PLAN_EXECUTION_TASK_ID = "planExecutionTaskId";
  private UUID planExecutionTaskId;

  public ComponentUpgradeSummary() {
  }

  // Returns this, so a summary can be built in one chain, e.g. new
  // ComponentUpgradeSummary().taskId(id).status(s).
  public ComponentUpgradeSummary taskId(UUID taskId) {
    this.taskId = taskId;
    return this;
  }

   /**
   * Get taskId
   * @return taskId
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public UUID getTaskId() {
    return taskId;
  }

  @JsonProperty(JSON_PROPERTY_TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskId(UUID taskId) {
    this.taskId = taskId;
  }


  public ComponentUpgradeSummary createTime(OffsetDateTime createTime) {
    this.createTime = createTime;
    return this;
  }

   /**
   * Get createTime
   * @return createTime
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_CREATE_TIME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public OffsetDateTime getCreateTime() {
    return createTime;
  }

  @JsonProperty(JSON_PROPERTY_CREATE_TIME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCreateTime(OffsetDateTime createTime) {
    this.createTime = createTime;
  }


  public ComponentUpgradeSummary status(TaskStatus status) {
    this.status = status;
    return this;
  }

   /**
   * Get status
   * @return status
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_STATUS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public TaskStatus getStatus() {
    return status;
  }

  @JsonProperty(JSON_PROPERTY_STATUS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setStatus(TaskStatus status) {
    this.status = status;
  }


  public ComponentUpgradeSummary planExecutionTaskId(UUID planExecutionTaskId) {
    this.planExecutionTaskId = planExecutionTaskId;
    return this;
  }

   /**
   * Get planExecutionTaskId
   * @return planExecutionTaskId
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_PLAN_EXECUTION_TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public UUID getPlanExecutionTaskId() {
    return planExecutionTaskId;
  }

  @JsonProperty(JSON_PROPERTY_PLAN_EXECUTION_TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setPlanExecutionTaskId(UUID planExecutionTaskId) {
    this.planExecutionTaskId = planExecutionTaskId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentUpgradeSummary componentUpgradeSummary = (ComponentUpgradeSummary) o;
    // createTime compares with OffsetDateTime.equals, which checks both instant and offset: 10:00Z
    // and 12:00+02:00 are the same moment but are not equal here.
    return Objects.equals(this.taskId, componentUpgradeSummary.taskId) &&
        Objects.equals(this.createTime, componentUpgradeSummary.createTime) &&
        Objects.equals(this.status, componentUpgradeSummary.status) &&
        Objects.equals(this.planExecutionTaskId, componentUpgradeSummary.planExecutionTaskId);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal summaries hash alike.
    return Objects.hash(taskId, createTime, status, planExecutionTaskId);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ComponentUpgradeSummary {\n");
    
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("    createTime: ").append(toIndentedString(createTime)).append("\n");
    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("    planExecutionTaskId: ").append(toIndentedString(planExecutionTaskId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces, so nested values line up under their
    // field label.
    return o.toString().replace("\n", "\n    ");
  }

}
