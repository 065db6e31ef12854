/*
 * Result of the plan creation step, holding the plan id and the status reported for that plan.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step.io;

import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanStatus;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FleetUpgradePlanCreationStepOutput {
    private UUID upgradePlanId;
    private UpgradePlanStatus planStatus;
}
