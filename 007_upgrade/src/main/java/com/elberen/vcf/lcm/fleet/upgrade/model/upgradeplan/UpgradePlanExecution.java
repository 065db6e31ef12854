/*
 * Plain model of an upgrade plan execution, with the execution entity's fields but no plan
 * association. The two ids and the status are required for bean validation, and the timestamps are
 * optional.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan;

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
public class UpgradePlanExecution {
    @NotNull
    private UUID executionId;
    @NotNull
    private UUID planId;
    @NotNull
    private UpgradePlanExecutionStatus status;
    private Instant createTime;
    private Instant updateTime;
}
