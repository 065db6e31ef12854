package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FleetUpgradePlanExecutionStepIntermediateOutput {
    @Builder.Default
    private Map<UUID, String> taskIdAndStatusMap = new HashMap<>();
    @Builder.Default
    private Map<UUID, String> taskIdComponentIdMap = new HashMap<>();
}
