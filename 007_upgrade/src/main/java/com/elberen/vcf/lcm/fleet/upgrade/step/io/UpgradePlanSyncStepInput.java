package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Input for UpgradePlanSyncStep.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UpgradePlanSyncStepInput extends BaseStepInput {
}
