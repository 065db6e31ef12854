/*
 * Lombok @Data generates accessors, equals, hashCode and toString for the identifiers and metadata
 * shared by step inputs.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.io;

import lombok.Data;

@Data
public class BaseStepInput {
    private String stepId;
    private String taskId;
    private String correlationId;
    private String stepReferenceName;
    private String stepDescription;
    private String skipIf;
}
