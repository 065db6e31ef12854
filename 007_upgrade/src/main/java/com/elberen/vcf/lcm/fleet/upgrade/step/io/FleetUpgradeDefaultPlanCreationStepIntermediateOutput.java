/*
 * Holds the id of the upgrade plan that the default plan creation step is working on.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FleetUpgradeDefaultPlanCreationStepIntermediateOutput {
    private UUID upgradePlanId;
}
