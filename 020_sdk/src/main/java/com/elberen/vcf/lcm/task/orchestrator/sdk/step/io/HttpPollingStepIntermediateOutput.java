package com.elberen.vcf.lcm.task.orchestrator.sdk.step.io;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Generic output for http polling step. Has fields to indicate task polling is to be continued.
 */
@Data
@NoArgsConstructor
public class HttpPollingStepIntermediateOutput implements Serializable {
  /**
   * startTime is a primitive long, so an instance made with the no-argument constructor holds 0
   * rather than null until a value is set.
   */
  private long startTime;
  private String taskId;

  private String taskStatus;

  private String errorMessage;

  private JsonNode taskOutput;

  /**
   * Lombok names the accessors isTimedOut and setTimedOut, so a bean-based serializer may expose
   * this property as timedOut.
   */
  private boolean isTimedOut;

  /**
   * Creates a new instance of {@code HttpPollingStepIntermediateOutput}.
   *
   * @param startTime startTime
   * @param taskId taskId
   * @param taskStatus taskStatus
   * @param taskOutput taskOutput
   * @param errorMessage errorMessage
   * @param isTimedOut whether the task timed out or not
   */
  public HttpPollingStepIntermediateOutput(long startTime,
      String taskId,
      String taskStatus,
      JsonNode taskOutput,
      String errorMessage,
      boolean isTimedOut) {
    this.startTime = startTime;
    this.taskId = taskId;
    this.taskStatus = taskStatus;
    this.errorMessage = errorMessage;
    this.taskOutput = taskOutput;
    this.isTimedOut = isTimedOut;
  }
}
