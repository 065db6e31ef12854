package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import jakarta.validation.constraints.NotNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class FleetUpgradePlanExecutionStepInput extends BaseStepInput {
    @NotNull
    private UUID workflowId;
    @NotNull
    private UUID upgradePlanId;
    private List<UUID> filteredPlanComponentIds;
    private Map<String, Map<String, Object>> componentUserInputSpecs = new HashMap<>();
    private String createdBy;
}
