/*
 * One stage of a task as the API shows it: its status, its start, update and end times, and the
 * messages logged in it; Lombok generates the accessors and a copying builder.
 */
package com.elberen.vcf.lcm.task.api.v1.model;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder", toBuilder = true)
public class TaskStage {
  private String id;
  private String name;
  private LocalizableMessage description;
  private TaskStageStatus status;
  private OffsetDateTime startTime;
  private OffsetDateTime updateTime;
  private OffsetDateTime endTime;
  private List<TaskStageMessage> messages;
}
