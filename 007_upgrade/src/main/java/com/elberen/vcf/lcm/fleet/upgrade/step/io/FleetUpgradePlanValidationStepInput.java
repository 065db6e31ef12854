package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSpec;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FleetUpgradePlanValidationStepInput extends BaseStepInput {
    @NotNull
    private UpgradePlanSpec upgradePlanSpec;
}
