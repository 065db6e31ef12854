/*
 * Request body naming the plan, the action to run on it and an optional target; Bean Validation
 * rejects a missing plan id or action.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan;

import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class UpgradePlanActionSpec {
    @NotNull(message = "Upgrade plan id cannot be null")
    private UUID upgradePlanId;
    @NotNull(message = "Upgrade Plan Action Type cannot be null")
    private UpgradePlanActionType upgradePlanActionType;
    /**
     * Not validated, so it may be null.
     */
    private UpgradePlanTarget upgradePlanTarget;
}
