package com.elberen.vcf.lcm.internal.api.v1.model;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Progress a task agent reports for a step: its status, output, failure reason and when to
 * expect the next report.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder", toBuilder = true)
public class SddcServiceTaskUpdateRequest {
  private String taskId;
  private String stepId;
  private String status;
  private Map<String, Object> output;
  private String reasonForIncompletion;
  /**
   * This is a Long, not a long, so an unset value stays null instead of reading as 0 seconds.
   */
  private Long callbackAfterSeconds;
}
