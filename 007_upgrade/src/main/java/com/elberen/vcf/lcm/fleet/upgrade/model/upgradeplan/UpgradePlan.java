/*
 * Upgrade plan record holding the id, status, request spec, desired state, timestamps and target,
 * with Lombok accessors and a builder.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan;

import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSpec;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.time.Instant;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class UpgradePlan {
    @NotNull
    private UUID id;
    @NotNull
    private UpgradePlanStatus status;
    @NotNull
    private UpgradePlanSpec spec;
    @NotNull
    @Valid
    private SoftwareDesiredStateSpec desiredStateSpec;
    private Instant createTime;
    private Instant updateTime;
    private UpgradePlanTarget upgradePlanTarget;
}
