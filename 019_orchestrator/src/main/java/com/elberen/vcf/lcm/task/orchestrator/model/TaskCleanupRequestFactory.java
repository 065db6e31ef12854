/*
 * A static factory for the start request of the fleet task cleanup workflow, with the name, type,
 * resource type and creator all taken from TaskCleanupSchedulingConstants.
 */
package com.elberen.vcf.lcm.task.orchestrator.model;

import static com.elberen.vcf.lcm.task.orchestrator.sdk.constants.TaskCleanupSchedulingConstants.CREATED_BY_SYSTEM;
import static com.elberen.vcf.lcm.task.orchestrator.sdk.constants.TaskCleanupSchedulingConstants.TASK_CLEANUP_RESOURCE_TYPE;
import static com.elberen.vcf.lcm.task.orchestrator.sdk.constants.TaskCleanupSchedulingConstants.TASK_CLEANUP_TASK_TYPE;
import static com.elberen.vcf.lcm.task.orchestrator.sdk.constants.TaskCleanupSchedulingConstants.TASK_CLEANUP_WORKFLOW_NAME;

/**
 * Builds the request that schedules the fleet task cleanup workflow.
 */
public final class TaskCleanupRequestFactory {

    /**
     * Private constructor, so the class is used only through its static method.
     */
    private TaskCleanupRequestFactory() {
    }

    /**
     * Each call builds a new request marked as a system task; it sets no resource id, and its
     * input keeps StartTaskRequest's default empty map.
     */
    public static StartTaskRequest createTaskCleanupRequest() {
        return StartTaskRequest.builder()
                .name(TASK_CLEANUP_WORKFLOW_NAME)
                .type(TASK_CLEANUP_TASK_TYPE)
                .resourceType(TASK_CLEANUP_RESOURCE_TYPE)
                .createdBy(CREATED_BY_SYSTEM)
                .systemTask(true)
                .build();
    }
}
