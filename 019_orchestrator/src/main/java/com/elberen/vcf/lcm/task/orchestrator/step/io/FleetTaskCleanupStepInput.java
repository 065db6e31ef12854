/*
 * Input for the cleanup step; it adds nothing to the base input, whose step id the step uses.
 */
package com.elberen.vcf.lcm.task.orchestrator.step.io;

import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FleetTaskCleanupStepInput extends BaseStepInput {
}
