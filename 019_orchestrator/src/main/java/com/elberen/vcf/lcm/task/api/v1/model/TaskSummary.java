/*
 * A flat API view of one task: its identity, status and type, who created and last updated it, the
 * resource it acts on, its lifecycle times, and its lineage through correlationId and
 * parentTaskId.
 */
package com.elberen.vcf.lcm.task.api.v1.model;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A task without its stages, messages and result, as listed in pages.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder", toBuilder = true)
public class TaskSummary {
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
  /**
   * Boxed Booleans, so an unset flag stays null instead of defaulting to false.
   */
  private Boolean retriable;
  private Boolean cancellable;
}
