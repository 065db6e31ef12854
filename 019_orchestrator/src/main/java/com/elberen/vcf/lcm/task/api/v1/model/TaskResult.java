/*
 * Jackson picks the concrete result class from the value of the existing "type" property, and
 * visible = true also copies that value into the subclass's own type field.
 */
package com.elberen.vcf.lcm.task.api.v1.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Result of a task; "type" names its kind.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonSubTypes({
  @JsonSubTypes.Type(value = PrecheckResult.class, name = "PRECHECK"),
  @JsonSubTypes.Type(value = OpsLogsUpgradeResult.class, name = "OPS_LOGS_UPGRADE"),
  @JsonSubTypes.Type(value = ValidationResult.class, name = "VALIDATION")
})
public interface TaskResult {
  // Must return the registered name, such as "VALIDATION", because EXISTING_PROPERTY writes no
  // separate type id when the result is serialized.
  String getType();
}
