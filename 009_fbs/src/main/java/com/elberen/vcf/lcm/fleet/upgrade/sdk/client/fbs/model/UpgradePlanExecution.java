/*
 * Holds one record of an upgrade plan execution as a mutable JSON data object: a task identifier,
 * a creation time, a free-text status and an execution type. Jackson builds it with the
 * no-argument constructor and annotated setters, and writes it through the annotated getters in
 * the declared key order. The chaining methods let callers fill it in one expression. equals,
 * hashCode and toString each cover all four fields.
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
 * Represents an upgrade plan execution
 */

@JsonPropertyOrder({
  UpgradePlanExecution.JSON_PROPERTY_TASK_ID,
  UpgradePlanExecution.JSON_PROPERTY_CREATE_TIME,
  UpgradePlanExecution.JSON_PROPERTY_STATUS,
  UpgradePlanExecution.JSON_PROPERTY_TYPE
})

public class UpgradePlanExecution {
  public static final String JSON_PROPERTY_TASK_ID = "taskId";
  // Read from JSON as a UUID, so the incoming text must be in UUID form. Anything else makes
  // Jackson fail to build the object rather than storing the raw string.
  private UUID taskId;

  public static final String JSON_PROPERTY_CREATE_TIME = "createTime";
  // Jackson can only read and write OffsetDateTime when java.time support is registered on the
  // mapper in use. OffsetDateTime.equals compares both the local time and the offset, so 10:00Z
  // and 12:00+02:00, though the same instant, make two executions unequal.
  private OffsetDateTime createTime;

  public static final String JSON_PROPERTY_STATUS = "status";
  // A plain String, unlike type, so any status text is kept as it arrives, and no set of allowed
  // values is checked here.
  private String status;

  public static final String JSON_PROPERTY_TYPE = "type";
  private UpgradePlanExecutionType type;

  // Jackson calls this no-argument constructor before the setters; every field starts null.
  public UpgradePlanExecution () {
  }

  // Chaining form: it assigns and returns this, so new UpgradePlanExecution().taskId(id).status(s)
  // sets both fields in one expression.
  public UpgradePlanExecution taskId(UUID taskId) {
    this.taskId = taskId;
    return this;
  }

   /**
   * Get taskId
   * @return taskId
  **/
  @JsonProperty(JSON_PROPERTY_TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public UUID getTaskId() {
    return taskId;
  }


  @JsonProperty(JSON_PROPERTY_TASK_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskId(UUID taskId) {
    this.taskId = taskId;
  }


  public UpgradePlanExecution createTime(OffsetDateTime createTime) {
    this.createTime = createTime;
    return this;
  }

   /**
   * Get createTime
   * @return createTime
  **/
  @JsonProperty(JSON_PROPERTY_CREATE_TIME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public OffsetDateTime getCreateTime() {
    return createTime;
  }


  @JsonProperty(JSON_PROPERTY_CREATE_TIME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCreateTime(OffsetDateTime createTime) {
    this.createTime = createTime;
  }


  public UpgradePlanExecution status(String status) {
    this.status = status;
    return this;
  }

   /**
   * Get status
   * @return status
  **/
  @JsonProperty(JSON_PROPERTY_STATUS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public String getStatus() {
    return status;
  }


  @JsonProperty(JSON_PROPERTY_STATUS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setStatus(String status) {
    this.status = status;
  }


  public UpgradePlanExecution type(UpgradePlanExecutionType type) {
    this.type = type;
    return this;
  }

   /**
   * Get type
   * @return type
  **/
  @JsonProperty(JSON_PROPERTY_TYPE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

  public UpgradePlanExecutionType getType() {
    return type;
  }


  @JsonProperty(JSON_PROPERTY_TYPE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setType(UpgradePlanExecutionType type) {
    this.type = type;
  }


  // Requires the exact same class via getClass, so a subclass instance never equals a plain one.
  // It then matches all four fields with Objects.equals, where two nulls count as equal.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UpgradePlanExecution upgradePlanExecution = (UpgradePlanExecution) o;
    return Objects.equals(this.taskId, upgradePlanExecution.taskId) &&
        Objects.equals(this.createTime, upgradePlanExecution.createTime) &&
        Objects.equals(this.status, upgradePlanExecution.status) &&
        Objects.equals(this.type, upgradePlanExecution.type);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals checks, so equal executions give equal hash codes.
    return Objects.hash(taskId, createTime, status, type);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UpgradePlanExecution {\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("    createTime: ").append(toIndentedString(createTime)).append("\n");
    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Prints a null field as the word null, and indents continuation lines of a field's text by
    // four spaces, so "a\nb" prints as "a\n    b".
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
