/*
 * A timestamped message for a whole task, with a severity level and localizable text; Lombok
 * generates the accessors, both constructors and a copying builder.
 */
package com.elberen.vcf.lcm.task.api.v1.model;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder", toBuilder = true)
public class TaskMessage {

  public enum LevelEnum {
    INFO, WARN, ERROR
  }

  private OffsetDateTime timestamp;
  private LevelEnum level;
  private LocalizableMessage message;
}
