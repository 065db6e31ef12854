package com.elberen.vcf.lcm.fleet.upgrade.event;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskCleanupRequestFactory;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.util.TaskHelper;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class TaskCleanupInitializer {

    private final TaskService taskService;
    private final TaskHelper taskHelper;
    private final String cronExpression;
    private final boolean enabled;

    public TaskCleanupInitializer(TaskService taskService,
                                  TaskHelper taskHelper,
                                  @Value("${fus.task.cleanup.interval:0 */2 * * *}") String cronExpression, // Every 2 hours by default
                                  @Value("${fus.task.cleanup.enabled:true}") boolean enabled) {
        this.taskService = taskService;
        this.taskHelper = taskHelper;
        this.cronExpression = cronExpression;
        this.enabled = enabled;
    }

    /**
     * Initialize task cleanup scheduling after FUS startup.
     * Best effort only, no rollback on failure.
     */
    @EventListener(ApplicationReadyEvent.class)
    @Async
    public void initializeFleetTaskCleanupScheduling(ApplicationReadyEvent event) {
        // When the property is false, nothing is scheduled and the disabled path logs only at
        // debug level.
        if (!enabled) {
            log.debug("Task cleanup scheduling is disabled");
            return;
        }

        log.info("Application ready - initializing task cleanup scheduling");
        try {
            scheduleTaskCleanup();
        } catch (Exception e) {
            log.error("Failed to initialize task cleanup scheduling", e);
        }
    }

    /**
     * Schedule task cleanup cron task in Task Orchestrator.
     *
     * @return TaskModel representing the scheduled task
     */
    public TaskModel scheduleTaskCleanup() {
        // Check for existing Task Orchestrator task cleanup operations
        TaskModel taskModel = taskHelper.checkForExistingTaskOperations("FLEET_TASK_CLEANUP_WORKFLOW");
        // If an existing FLEET_TASK_CLEANUP_WORKFLOW task is found, it is returned instead of scheduling a
        // second one.
        if (taskModel != null) {
            log.info("Task cleanup already in progress. Skipping scheduling. Existing task ID: {}", taskModel.getId());
            return taskModel;
        }

        log.info("Scheduling task cleanup with cron expression: {}", cronExpression);

        // The request comes from TaskCleanupRequestFactory rather than from a local builder like
        // the other initializers use.
        TaskModel scheduled = taskService.scheduleTask(cronExpression,
                TaskCleanupRequestFactory.createTaskCleanupRequest(), true);
        log.info("Successfully scheduled task cleanup with ID: {}", scheduled.getId());
        return scheduled;
    }
}
