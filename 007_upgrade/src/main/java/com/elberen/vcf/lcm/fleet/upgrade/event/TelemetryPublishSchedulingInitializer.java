/*
 * Schedules a recurring system task of type TELEMETRY_PUBLISH_CRON when the application is ready,
 * using a cron expression taken from configuration. The listener builds the request, passes it
 * with the expression to TaskService.scheduleTask, and logs any failure instead of rethrowing it.
 * It carries no @Async, so it runs on the thread that publishes the event, and that thread waits
 * for scheduleTask to return.
 */
package com.elberen.vcf.lcm.fleet.upgrade.event;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Initializes telemetry publish scheduling after FUS startup.
 * Schedules a periodic task to publish telemetry data.
 */
@Slf4j
@Component
public class TelemetryPublishSchedulingInitializer {

    private final TaskService taskService;

    /**
     * Passed unchanged to scheduleTask; nothing here checks its syntax.
     */
    private final String cronExpression;

    protected static final String TELEMETRY_PUBLISH_TASK_NAME = "telemetry_publish";

    protected static final String TELEMETRY_PUBLISH_TASK_TYPE = "TELEMETRY_PUBLISH_CRON";

    protected static final String CREATED_BY = "system";

    /**
     * The expression defaults to 0 2 * * * when task-orchestrator.telemetry-cron-schedule-interval
     * is unset.
     */
    public TelemetryPublishSchedulingInitializer(TaskService taskService,
                                                  @Value("${task-orchestrator.telemetry-cron-schedule-interval:0 2 * * *}") String cronExpression) {
        this.taskService = taskService;
        this.cronExpression = cronExpression;
    }

    /**
     * Initialize telemetry publish scheduling after the FUS startup.
     * Best effort only, no rollback on failure.
     */
    @EventListener(ApplicationReadyEvent.class)
    public void initializeTelemetryPublishScheduling(ApplicationReadyEvent event) {
        log.info("Application ready - initializing telemetry publish scheduling");
        try {
            schedulePublish();
            log.info("Telemetry publish scheduling initialized successfully");
        } catch (Exception e) {
            // Failures from building or scheduling the request stop here, so the exception does
            // not propagate out of the listener.
            log.error("Failed to initialize telemetry publish scheduling", e);
        }
    }

    /**
     * Schedule telemetry publish cron task.
     *
     * @return TaskModel representing the scheduled task
     */
    public TaskModel schedulePublish() throws Exception {
        log.info("Scheduling telemetry publish task with cron expression: {}", cronExpression);
        StartTaskRequest startTaskRequest = createTelemetryPublishTaskRequest();
        // No lookup for an already scheduled telemetry task happens before this call, so each time
        // the listener runs it requests a new schedule.
        TaskModel scheduledTask = taskService.scheduleTask(cronExpression, startTaskRequest, true);
        log.info("Successfully scheduled telemetry publish task with ID: {}", scheduledTask.getId());
        return scheduledTask;
    }

    /**
     * Create StartTaskRequest for telemetry publish.
     *
     * @return StartTaskRequest for telemetry publish task
     */
    private StartTaskRequest createTelemetryPublishTaskRequest() {
        return StartTaskRequest.builder()
                .name(TELEMETRY_PUBLISH_TASK_NAME)
                .type(TELEMETRY_PUBLISH_TASK_TYPE)
                .createdBy(CREATED_BY)
                .systemTask(true)
                .build();
    }
}
