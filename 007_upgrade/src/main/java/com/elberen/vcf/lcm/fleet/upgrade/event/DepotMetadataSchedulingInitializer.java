package com.elberen.vcf.lcm.fleet.upgrade.event;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * Initializes depot metadata refresh scheduling after FUS startup.
 * Schedules a periodic task to refresh depot metadata.
 */
@Slf4j
@Component
public class DepotMetadataSchedulingInitializer {

    private final TaskService taskService;

    private final String cronExpression;

    protected static final String REFRESH_DEPOT_METADATA_TASK_NAME = "refresh_depot_metadata";

    protected static final String DEPOT_METADATA_TASK_TYPE = "REFRESH_DEPOT_METADATA_CRON";

    protected static final String CREATED_BY = "system";

    /**
     * The default cron "0 2 * * *" runs the refresh once a day at minute 0 of hour 2.
     */
    public DepotMetadataSchedulingInitializer(TaskService taskService,
            @Value("${fleet.depot.metadata.refresh.cron:0 2 * * *}") String cronExpression) {
        this.taskService = taskService;
        this.cronExpression = cronExpression;
    }

    /**
     * Initialize depot metadata scheduling after the FUS startup.
     * Best effort only, no rollback on failure.
     */
    @EventListener(ApplicationReadyEvent.class)
    @Order(1)
    @Async
    public void initializeDepotMetadataScheduling(ApplicationReadyEvent event) {
        log.info("Application ready - initializing depot metadata scheduling");
        // Only Exception is caught; any failure is logged and startup carries on without the
        // refresh schedule.
        try {
            scheduleMetadataRefresh();
        } catch (Exception e) {
            log.error("Failed to initialize depot metadata scheduling", e);
        }
    }

    /**
     * Schedule refresh depot metadata cron task.
     *
     * @return TaskModel representing the scheduled task
     */
    public TaskModel scheduleMetadataRefresh() throws Exception {
        log.info("Scheduling refresh depot metadata task with cron expression: {}", cronExpression);
        StartTaskRequest startTaskRequest = createRefreshDepotMetadataTaskRequest();
        // This call's result must be non-null, since the next line reads its ID.
        TaskModel scheduledTask = taskService.scheduleTask(cronExpression, startTaskRequest, true);
        log.info("Successfully scheduled refresh depot metadata task with ID: {}", scheduledTask.getId());
        return scheduledTask;
    }

    /**
     * Create StartTaskRequest for refresh depot metadata.
     *
     * @return StartTaskRequest for refresh depot metadata task
     */
    private StartTaskRequest createRefreshDepotMetadataTaskRequest() {
        return StartTaskRequest.builder()
                .name(REFRESH_DEPOT_METADATA_TASK_NAME)
                .type(DEPOT_METADATA_TASK_TYPE)
                .createdBy(CREATED_BY)
                .systemTask(true)
                .build();
    }
}
