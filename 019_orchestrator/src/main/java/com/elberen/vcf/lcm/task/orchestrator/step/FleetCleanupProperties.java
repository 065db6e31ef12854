/*
 * Holds the settings, bound under the fleet.cleanup prefix, that the cleanup step reads: which
 * finished statuses and types may be deleted, how many days to retain, and how to retry.
 */
package com.elberen.vcf.lcm.task.orchestrator.step;

import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import java.util.Set;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "fleet.cleanup")
public class FleetCleanupProperties {

    private Set<TaskModel.Status> finishedStatuses = Set.of(TaskModel.Status.SUCCEEDED,
            TaskModel.Status.FAILED,
            TaskModel.Status.CANCELED);

    private Set<String> whitelistedResourceTypes = Set.of(
            "API_REQUEST",
            "METADATA_AND_PLAN_SYNC",
            "FLEET_TASK_CLEANUP",
            "REFRESH_DATA_METADATA_TASK",
            "SYNC_UPGRADE_PLANS"
    );

    /**
     * Counts every try, not only retries; a value of zero or less makes the step skip cleanup
     * entirely.
     */
    private int maxAttempts = 3;
    private long initialDelayMs = 1000;
    private int retentionDays = 1;
}
