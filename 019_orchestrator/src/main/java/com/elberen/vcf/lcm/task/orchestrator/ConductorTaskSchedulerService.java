package com.elberen.vcf.lcm.task.orchestrator;

import com.elberen.vcf.lcm.common.util.CronUtils;
import com.elberen.vcf.lcm.task.orchestrator.config.TaskOrchestratorProperties;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskRepositoryEntityMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.CronSchedulerTaskInput;
import com.elberen.vcf.lcm.task.orchestrator.model.OrchestratorType;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.repository.TaskMetadataRepository;
import com.elberen.vcf.lcm.task.orchestrator.repository.entity.TaskMetadataEntity;
import com.elberen.vcf.lcm.task.orchestrator.util.ConductorUtils;
import com.netflix.conductor.common.metadata.tasks.Task;
import com.netflix.conductor.common.metadata.workflow.StartWorkflowRequest;
import com.netflix.conductor.common.run.Workflow;
import com.netflix.conductor.service.WorkflowService;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Conductor based implementation of {@link TaskSchedulerService} for tasks scheduled by cron expressions.
 */
@Service
@AllArgsConstructor
@Slf4j
class ConductorTaskSchedulerService implements TaskSchedulerService {

    // Constants
    public static final String CRON_SCHEDULER_TASK_NAME = "CRON_SCHEDULER_TASK";
    /**
     * Workflow variable holding the id of the current target execution; step history and messages
     * are read from that workflow.
     */
    public static final String CRON_TASK_EXECUTION_ID_VAR_NAME = "cronTaskExecutionId";
    /**
     * A cron workflow whose last task has this type is between runs and is reported as SCHEDULED.
     */
    public static final String CONDUCTOR_WAIT_TASK_TYPE = "WAIT";

    // Dependency declarations
    private final WorkflowService workflowService;
    private final com.netflix.conductor.service.TaskService conductorInternalTaskService;
    private final TaskOrchestratorProperties taskOrchestratorProperties;
    private final TaskMetadataRepository taskMetadataRepository;
    private final ConductorInternalService conductorInternalService;

    // Constants
    private final OrchestratorType orchestratorType = OrchestratorType.CONDUCTOR;

    /**
     * Start cron scheduler task for repeated scheduling of a task
     *
     * @return TaskModel Created System Cron Task DTO
     */
    @Override
    public TaskModel startCronSchedulerTask(String scheduleCronExpression, StartTaskRequest startTaskRequest) {
        return startCronSchedulerTask(scheduleCronExpression, startTaskRequest, false);
    }

    /**
     * Start cron scheduler task for repeated scheduling of a task
     *
     * @param scheduleCronExpression Cron expression for scheduling
     * @param startTaskRequest       Original task creation request
     * @param noInitialDelay         If true, start first execution immediately; if false, wait for next scheduled time
     * @return TaskModel Created System Cron Task DTO
     */
    @Override
    public TaskModel startCronSchedulerTask(String scheduleCronExpression, StartTaskRequest startTaskRequest, boolean noInitialDelay) {
        // The first run waits until the next cron occurrence unless noInitialDelay is set, in
        // which case the wait is 0.
        log.info("Creating cron scheduler task {} with cron expression: {}", startTaskRequest.getName(), scheduleCronExpression);

        // Rejected before anything is started or saved, so an invalid expression leaves no
        // workflow or metadata behind.
        if (!CronUtils.isValid(scheduleCronExpression)) {
            throw new IllegalArgumentException("Invalid cron expression: " + scheduleCronExpression);
        }

        // Calculate wait time until next execution based on cron expression
        // If noInitialDelay is true, we will start the first task immediately and then follow the cron expression for subsequent tasks
        // If noInitialDelay is false, we will wait until the next execution time before starting the first task
        long initialWaitTimeSeconds = CronUtils.timeToNextExecutionInSeconds(scheduleCronExpression);

        log.info("Calculated initial wait time: {} seconds for cron expression: {}", initialWaitTimeSeconds, scheduleCronExpression);

        // Create the internal CRON_SCHEDULER_TASK with the target task information
        CronSchedulerTaskInput cronSchedulerTaskInput = CronSchedulerTaskInput.builder()
                .targetTaskName(startTaskRequest.getName())
                .targetTaskInput(startTaskRequest.getInput())
                .cronScheduleExpression(scheduleCronExpression)
                .initialWaitTimeSeconds(noInitialDelay ? 0 : initialWaitTimeSeconds)
                .build();

        // Generate the idempotency key from the cron scheduler task name and the target task name
        String idempotencyKey = generateIdempotencyKey(CRON_SCHEDULER_TASK_NAME, startTaskRequest.getName());

        // Create a new StartTaskRequest for the internal cron task
        StartTaskRequest cronSchedulerTaskRequest = StartTaskRequest.builder()
                .name(CRON_SCHEDULER_TASK_NAME)
                .input(ConductorUtils.transformTaskInputToMap(cronSchedulerTaskInput))
                .type(startTaskRequest.getType())
                .createdBy(startTaskRequest.getCreatedBy())
                .idempotencyKey(idempotencyKey)
                .systemTask(startTaskRequest.isSystemTask())
                .build();

        return startCronSchedulerWorkflow(cronSchedulerTaskRequest, scheduleCronExpression);
    }

    /**
     * Get cron task with details of its target task execution
     *
     * @param taskId         Internal cron task ID
     * @param includeTaskDetails Whether to include task details (step history and messages)
     * @return TaskModel
     */
    @Override
    public TaskModel getCronSchedulerTask(UUID taskId, TaskMetadataEntity taskMetadataEntity, boolean includeTaskDetails) {
        log.debug("Retrieving cron task {} with includeTaskDetails: {}", taskId, includeTaskDetails);
        Workflow conductorWorkflow = conductorInternalService.getWorkflowByIdForService(taskMetadataEntity.getServiceIdentifier(), taskMetadataEntity.getId().toString(), true);

        TaskModel task = ConductorUtils.toTaskModel(taskMetadataEntity, conductorWorkflow);
        List<Task> conductorTasks = conductorWorkflow.getTasks();

        // Determine the correct task status based on which Conductor task is currently running
        if (!CollectionUtils.isEmpty(conductorTasks) && task.isActive()) {
            Task lastConductorTask = conductorTasks.getLast();
            if (lastConductorTask.getTaskType().equals(CONDUCTOR_WAIT_TASK_TYPE)) {
                // Main task is waiting for the next execution, mark it as scheduled rather than running
                task.setStatus(TaskModel.Status.SCHEDULED);
                log.debug("Task {} is in SCHEDULED status (waiting for next execution)", taskId);
            } else {
                log.debug("Task {} is in RUNNING status (executing target workflow)", taskId);
                // Task status remains as set by toTaskModel
            }
        }

        if (!includeTaskDetails) {
            // Return the task without step history and messages
            return task;
        }

        // Details come from the target execution, not the cron workflow; a failed lookup is logged
        // and the task is still returned without them.
        Object cronTaskExecutionId = conductorWorkflow.getVariables().getOrDefault(CRON_TASK_EXECUTION_ID_VAR_NAME, null);

        if (cronTaskExecutionId != null) {
            try {
                Workflow cronTaskExecution = conductorInternalService.getWorkflowByIdForService(taskMetadataEntity.getServiceIdentifier(), cronTaskExecutionId.toString(), true);
                ConductorUtils.populateTaskStepsAndMessages(task, cronTaskExecution, conductorInternalTaskService);
                log.debug("Retrieved steps and messages from target task {}", cronTaskExecutionId);
            } catch (Exception e) {
                log.error("Error while getting task execution status: {}", cronTaskExecutionId, e);
            }
        } else {
            log.debug("No target task ID found for task {}", taskId);
        }
        return task;
    }

    /**
     * Start cron scheduler workflow with idempotency handling
     */
    private TaskModel startCronSchedulerWorkflow(StartTaskRequest startTaskRequest, String cron) {
        startTaskRequest.setName(startTaskRequest.getName());
        String idempotencyKey = startTaskRequest.getIdempotencyKey();

        // First, check for running tasks with same idempotency key and cron expression
        TaskMetadataEntity existingRunningTask = findRunningTask(idempotencyKey, cron);

        if (existingRunningTask != null) {
            log.info("Found existing running cron task {} with task name {}, idempotency key {} and cron expression: {}",
                    existingRunningTask.getId(), startTaskRequest.getName(), idempotencyKey, cron);
            return getCronSchedulerTask(existingRunningTask.getId(), existingRunningTask, false);
        }

        // Check if there are tasks with same idempotency key but different cron expression
        terminateTasksWithDifferentCron(idempotencyKey, cron);

        // Create new cron task
        return createNewCronTask(startTaskRequest, cron);
    }

    private String generateIdempotencyKey(String taskName, String scheduledTaskName) {
        return taskName + ":" + scheduledTaskName;
    }

    /**
     * Find running task with same idempotency key and cron expression in database
     */
    private TaskMetadataEntity findRunningTask(String idempotencyKey, String cronExpression) {
        List<TaskMetadataEntity> existingTasks = taskMetadataRepository
                .findByIdempotencyKeyAndCronScheduleExpression(idempotencyKey, cronExpression);

        for (TaskMetadataEntity task : existingTasks) {
            if (isTaskRunning(task)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Check if a task is currently running by using conductor workflow service
     */
    private boolean isTaskRunning(TaskMetadataEntity task) {
        try {
            Workflow workflow = workflowService.getExecutionStatus(task.getId().toString(), false);
            return workflow != null && workflow.getStatus() == Workflow.WorkflowStatus.RUNNING;
        } catch (Exception e) {
            log.warn("Failed to check status of task {}: {}", task.getId(), e.getMessage());
            return false;
        }
    }

    /**
     * Terminate tasks with same idempotency key but different cron expression
     */
    private void terminateTasksWithDifferentCron(String idempotencyKey, String newCronExpression) {
        List<TaskMetadataEntity> allTasksWithSameKey = taskMetadataRepository
                .findByIdempotencyKeyAndCronScheduleExpression(idempotencyKey, null);

        for (TaskMetadataEntity task : allTasksWithSameKey) {
            if (isTaskRunning(task)) {
                terminateTask(task, newCronExpression);
            }
        }
    }

    /**
     * Terminate a specific task with logging
     */
    private void terminateTask(TaskMetadataEntity task, String newCronExpression) {
        try {
            log.info("Terminating existing cron task {}, type: {} with old cron expression '{}' to create new task with cron expression '{}'",
                    task.getId(), task.getType(), task.getCronScheduleExpression(), newCronExpression);
            workflowService.terminateWorkflow(task.getId().toString(), "Cron expression updated");
        } catch (Exception e) {
            log.warn("Failed to terminate task {}: {}", task.getId(), e.getMessage());
        }
    }

    /**
     * Create new cron task and save to database
     */
    private TaskModel createNewCronTask(StartTaskRequest startTaskRequest, String cron) {
        StartWorkflowRequest startWorkflowRequest = ConductorUtils.toStartWorkflowRequest(startTaskRequest);
        log.info("Starting cron scheduler task {} with input: {}", startWorkflowRequest.getName(), startTaskRequest.getInput());

        // Pass the original task payload as input to the CRON_SCHEDULER_TASK
        startWorkflowRequest.setInput(ConductorUtils.transformTaskInputToMap(startTaskRequest.getInput()));
        String workflowId = workflowService.startWorkflow(startWorkflowRequest);
        log.info("Started cron scheduler task: {}", workflowId);

        // Create task metadata entity
        TaskMetadataEntity taskMetadataEntity = TaskRepositoryEntityMapper.INSTANCE.toEntity(startTaskRequest);
        taskMetadataEntity.setId(UUID.fromString(workflowId));
        taskMetadataEntity.setName(startTaskRequest.getName());
        taskMetadataEntity.setServiceIdentifier(taskOrchestratorProperties.getServiceIdentifier());
        taskMetadataEntity.setOrchestratorType(orchestratorType.name());
        taskMetadataEntity.setCronScheduleExpression(cron);

        // The saved entity is used for the returned model, so values the repository sets on save
        // are included.
        taskMetadataEntity = taskMetadataRepository.save(taskMetadataEntity);
        log.info("Saved cron task metadata entity: {}", taskMetadataEntity.getId());

        return getCronSchedulerTask(taskMetadataEntity.getId(), taskMetadataEntity, false);
    }
}
