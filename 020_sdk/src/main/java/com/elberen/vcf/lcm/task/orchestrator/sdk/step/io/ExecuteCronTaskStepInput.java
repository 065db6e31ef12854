/*
 * Step input naming a task to run on a cron schedule; Bean Validation rejects a blank schedule
 * expression or task name.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.io;

import jakarta.validation.constraints.NotBlank;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class ExecuteCronTaskStepInput extends BaseStepInput {
    @NotBlank
	private String cronScheduleExpression;
    @NotBlank
    private String taskName;
    /**
     * Starts as an empty mutable map rather than null.
     */
    private Map<String, Object> taskInput = new HashMap<>();
}
