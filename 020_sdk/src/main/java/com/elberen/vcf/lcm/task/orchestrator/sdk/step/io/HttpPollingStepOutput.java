package com.elberen.vcf.lcm.task.orchestrator.sdk.step.io;

import com.fasterxml.jackson.databind.JsonNode;

import lombok.EqualsAndHashCode;

/**
 * Generic output for http polling step. Extends the intermediate polling output to indicate
 * task polling successful completion
 */
@EqualsAndHashCode(callSuper = true)
public class HttpPollingStepOutput extends HttpPollingStepIntermediateOutput {

  /**
   * Creates a new instance of {@code  HttpPollingStepOutput}.
   *
   * @param startTime    startTime
   * @param taskId       taskId
   * @param taskStatus   taskStatus
   * @param taskOutput   taskOutput
   * @param errorMessage errorMessage
   * @param isTimedOut   timeout status of task
   */
  public HttpPollingStepOutput(long startTime,
      String taskId,
      String taskStatus,
      JsonNode taskOutput,
      String errorMessage,
      boolean isTimedOut) {
    // Passes the arguments straight through in the parent's order, with taskOutput before
    // errorMessage, so callers must keep that order.
    super(startTime, taskId, taskStatus, taskOutput, errorMessage, isTimedOut);
  }
}
