package com.elberen.vcf.lcm.task.orchestrator.model;

import java.util.HashMap;
import java.util.Map;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * Starts the task (workflow) of the given name with the given input.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
public class StartTaskRequest extends TaskMetadataModel {
    private String name;
    @Builder.Default
    private Map<String, Object> input = new HashMap<>();
}
