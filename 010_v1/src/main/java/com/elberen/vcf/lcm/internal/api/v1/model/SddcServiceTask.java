package com.elberen.vcf.lcm.internal.api.v1.model;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A step that an SDDC service's task agent runs: the task it belongs to, its input and its state.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder", toBuilder = true)
public class SddcServiceTask {
  private String taskId;
  private String stepId;
  private Map<String, Object> input;
  private Map<String, Object> output;
  /**
   * Status is free text; nothing in this class limits it to a fixed set of values.
   */
  private String status;
}
