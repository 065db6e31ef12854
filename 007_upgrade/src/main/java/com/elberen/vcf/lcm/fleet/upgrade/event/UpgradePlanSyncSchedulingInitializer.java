/*
 * Schedules a recurring upgrade plan sync system task once the application is ready, unless a
 * matching task already exists. The bean is created only when fus.upgrade.plan.sync.enabled is
 * true or absent. The async listener calls scheduleUpgradePlanSync, which asks TaskHelper for an
 * existing task under the workflow name and returns that task if one is found. Otherwise it builds
 * a request and hands it, with the configured cron expression, to TaskService.scheduleTask.
 * Scheduling errors are logged by the listener and never reach startup.
 */
package com.elberen.vcf.lcm.fleet.upgrade.event;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.util.TaskHelper;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Automatically schedules upgrade plan sync cron task after FUS start up.
 * Best effort only, no need for roll back on failure.
 */
@Slf4j
@Component
@ConditionalOnProperty(name = "fus.upgrade.plan.sync.enabled", havingValue = "true", matchIfMissing = true)
public class UpgradePlanSyncSchedulingInitializer {

    private final TaskService taskService;

    private final TaskHelper taskHelper;

    private final String cronExpression;

    /**
     * Used both as the task name and as the key for the existing-task lookup, so changing it also
     * changes what counts as a duplicate.
     */
    protected static final String UPGRADE_PLAN_SYNC_TASK_NAME = "UPGRADE_PLAN_SYNC_WORKFLOW";

    protected static final String UPGRADE_PLAN_SYNC_RESOURCE_TYPE = "UPGRADE_PLAN_SYNC";

    protected static final String UPGRADE_PLAN_SYNC_TASK_TYPE = "UPGRADE_PLAN_SYNC_CRON";

    public UpgradePlanSyncSchedulingInitializer(TaskService taskService,
            TaskHelper taskHelper,
            @Value("${fus.upgrade.plan.sync.interval:*/30 * * * *}") String cronExpression) {
        this.taskService = taskService;
        this.taskHelper = taskHelper;
        this.cronExpression = cronExpression;
    }

    /**
     * Initialize upgrade plan sync scheduling after FUS startup
     */
    @EventListener(ApplicationReadyEvent.class)
    @Order(2)
    @Async
    public void initializeUpgradePlanSyncScheduling(ApplicationReadyEvent event) {
        log.info("Application ready - initializing upgrade plan sync scheduling");
        try {
            scheduleUpgradePlanSync();
        } catch (Exception e) {
            log.error("Failed to initialize upgrade plan sync scheduling", e);
        }
    }

    /**
     * Schedule upgrade plan sync cron task.
     */
    public TaskModel scheduleUpgradePlanSync() throws Exception {
        log.info("Scheduling upgrade plan sync task with cron expression: {}", cronExpression);

        // Check for existing upgrade plan sync operations to avoid duplicate scheduling
        TaskModel existingTask = null;
        // A failed lookup is logged at warn and treated as no existing task, so scheduling still
        // goes ahead.
        try {
            existingTask = taskHelper.checkForExistingTaskOperations(UPGRADE_PLAN_SYNC_TASK_NAME);
        } catch (Exception e) {
            log.warn("Failed to check for existing upgrade plan sync operations: {}", e.getMessage());
        }

        if (existingTask != null) {
            log.info("Upgrade plan sync operation already in progress. Skipping scheduling. Existing task ID: {}", existingTask.getId());
            // The existing task is returned as if it had just been scheduled, so callers cannot
            // tell the two cases apart from the result.
            return existingTask;
        }

        // Create and schedule workflow task request
        StartTaskRequest startTaskRequest = createUpgradePlanSyncTaskRequest();
        // Exceptions from scheduleTask are not caught here and propagate to the caller; the
        // startup listener logs them.
        TaskModel scheduledTask = taskService.scheduleTask(cronExpression, startTaskRequest, true);
        log.info("Successfully scheduled upgrade plan sync task with ID: {}", scheduledTask.getId());

        return scheduledTask;
    }

    /**
     * Create StartTaskRequest for the upgrade plan sync workflow.
     */
    private StartTaskRequest createUpgradePlanSyncTaskRequest() {
        // Unlike the lookup, which uses only the name, the request also carries a resource type
        // and a separate task type.
        return StartTaskRequest.builder()
                .name(UPGRADE_PLAN_SYNC_TASK_NAME)
                .resourceType(UPGRADE_PLAN_SYNC_RESOURCE_TYPE)
                .type(UPGRADE_PLAN_SYNC_TASK_TYPE)
                .createdBy("system")
                .systemTask(true)
                .build();
    }
}
