/*
 * Carries one execution of a component under a plan, with optional pre-check and upgrade task ids,
 * a status and timestamps; Lombok generates the accessors, builder and constructors.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.component;

import jakarta.validation.constraints.NotNull;

import java.time.Instant;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ComponentExecution {

    @NotNull
    private UUID            executionId;

    @NotNull
    private UUID            componentId;

    @NotNull
    private UUID            planId;

    private UUID            preCheckTaskId;

    private UUID            upgradeTaskId;

    @NotNull
    private ComponentExecutionStatus executionStatus;

    private Instant         createTime;

    private Instant         updateTime;

}
