package com.elberen.vcf.lcm.task.orchestrator;

import com.elberen.vcf.lcm.task.orchestrator.exception.TaskOrchestratorException;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.repository.entity.TaskMetadataEntity;

import java.util.UUID;

/**
 * A service for starting and retrieving tasks that are scheduled repeatedly by a cron expression.
 */
public interface TaskSchedulerService {
    /**
     * Start cron scheduler task for repeated scheduling of a task
     *
     * @param scheduleCronExpression Cron expression for scheduling
     * @param startTaskRequest       Original task creation request
     * @return TaskModel Created System Cron Task DTO
     */
    TaskModel startCronSchedulerTask(String scheduleCronExpression, StartTaskRequest startTaskRequest) throws TaskOrchestratorException;

    /**
     * Start cron scheduler task for repeated scheduling of a task
     *
     * @param scheduleCronExpression Cron expression for scheduling
     * @param startTaskRequest       Original task creation request
     * @param noInitialDelay         If true, start first execution immediately; if false, wait for next scheduled time
     * @return TaskModel Created System Cron Task DTO
     */
    TaskModel startCronSchedulerTask(String scheduleCronExpression, StartTaskRequest startTaskRequest, boolean noInitialDelay) throws TaskOrchestratorException;

    /**
     * Get cron task with details of its target task execution
     *
     * @param taskId             Task ID
     * @param includeTaskDetails Whether to include task details (step history and messages)
     * @return TaskModel
     */
    TaskModel getCronSchedulerTask(UUID taskId, TaskMetadataEntity taskMetadataEntity, boolean includeTaskDetails);
}
