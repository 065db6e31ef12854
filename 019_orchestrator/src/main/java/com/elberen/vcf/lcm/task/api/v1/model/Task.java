/*
 * Full task as getTask, retryTask and cancelTask return it: identity, status, audit users,
 * timestamps, stages, messages, free-form details and a result. subTasks holds Task itself, so
 * tasks nest to any depth.
 */
package com.elberen.vcf.lcm.task.api.v1.model;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A task with its stages, messages and result.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder", toBuilder = true)
public class Task {
  private String id;
  private String name;
  private LocalizableMessage description;
  private TaskStatus status;
  private String type;
  private String createdBy;
  private String updatedBy;
  private String resourceId;
  private String resourceType;
  private OffsetDateTime createTime;
  private OffsetDateTime startTime;
  private OffsetDateTime updateTime;
  private OffsetDateTime endTime;
  private String correlationId;
  private String parentTaskId;
  private Boolean retriable;
  private Boolean cancellable;
  private List<TaskStage> stages;
  private List<TaskMessage> messages;
  private Map<String, Object> additionalDetails;
  /**
   * Typed by the TaskResult interface; PrecheckResult and OpsLogsUpgradeResult implement it, each
   * with its own type string.
   */
  private TaskResult result;
  private List<Task> subTasks;
}
