/*
 * Input for the plan creation step, which requires the upgrade plan id and takes everything else
 * from the base step input.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FleetUpgradePlanCreationStepInput extends BaseStepInput {
    @NotNull
    private UUID upgradePlanId;
}
