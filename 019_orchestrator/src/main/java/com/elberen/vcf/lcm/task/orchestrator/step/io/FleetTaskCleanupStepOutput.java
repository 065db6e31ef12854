/*
 * Result of the cleanup step: the ids of the tasks it deleted, empty when none matched.
 */
package com.elberen.vcf.lcm.task.orchestrator.step.io;

import java.util.Set;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class FleetTaskCleanupStepOutput {
    private Set<UUID> taskIds;
}
