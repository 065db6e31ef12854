/*
 * Step output holding an execution's id, status and output map, with Lombok-generated accessors.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.io;

import java.util.Map;

import lombok.Data;

@Data
public class ExecuteCronTaskStepOutput {
    private String executionId;
    private String executionStatus;
    private Map<String, Object> executionOutput;
}
