package com.elberen.vcf.lcm.task.orchestrator.sdk.constants;

/**
 * Constants for task cleanup scheduling.
 */
public final class TaskCleanupSchedulingConstants {

    /** Workflow name for FLEET_TASK_CLEANUP */
    public static final String TASK_CLEANUP_WORKFLOW_NAME = "FLEET_TASK_CLEANUP_WORKFLOW";

    /** Resource type for FLEET_TASK_CLEANUP resources */
    public static final String TASK_CLEANUP_RESOURCE_TYPE = "FLEET_TASK_CLEANUP";
    /**
     * Task type name, kept apart from the workflow and resource type names above.
     */
    public static final String TASK_CLEANUP_TASK_TYPE = "FLEET_TASK_CLEANUP_CRON";

    /** Default created by system */
    public static final String CREATED_BY_SYSTEM = "system";

    private TaskCleanupSchedulingConstants() {
        // Prevent instantiation
    }
}
