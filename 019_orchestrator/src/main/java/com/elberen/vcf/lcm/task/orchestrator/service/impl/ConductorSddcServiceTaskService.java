/*
 * Runs work addressed to one SDDC service as a Conductor workflow and exposes it as a TaskModel.
 * createSddcServiceTask starts the workflow and then saves metadata keyed by the workflow id, and
 * getSddcServiceTask needs that saved row before it reads the workflow and builds the model from
 * its last Conductor task. Workers on the service side use pollForSddcServiceTasks to take queued
 * steps and updateSddcServiceTask to report a step's result. retrySddcServiceTask writes a
 * retryRequested flag into the last failed step's stored output and then retries the workflow.
 */
package com.elberen.vcf.lcm.task.orchestrator.service.impl;

import com.elberen.vcf.common.exception.EntityNotFoundException;
import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTask;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTaskUpdateRequest;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTaskUpdateResponse;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTasks;
import com.elberen.vcf.lcm.task.orchestrator.ConductorInternalService;
import com.elberen.vcf.lcm.task.orchestrator.config.TaskOrchestratorProperties;
import com.elberen.vcf.lcm.task.orchestrator.mapper.SddcServiceTaskMapper;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskRepositoryEntityMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.OrchestratorType;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMessageModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMetadataModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskStepModel;
import com.elberen.vcf.lcm.task.orchestrator.repository.TaskMetadataRepository;
import com.elberen.vcf.lcm.task.orchestrator.repository.entity.TaskMetadataEntity;
import com.elberen.vcf.lcm.task.orchestrator.service.SddcServiceTaskService;
import com.elberen.vcf.lcm.task.orchestrator.util.ConductorUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.netflix.conductor.common.metadata.tasks.Task;
import com.netflix.conductor.common.metadata.tasks.TaskResult;
import com.netflix.conductor.common.metadata.workflow.StartWorkflowRequest;
import com.netflix.conductor.common.run.Workflow;
import com.netflix.conductor.core.dal.ExecutionDAOFacade;
import com.netflix.conductor.service.TaskService;
import com.netflix.conductor.service.WorkflowService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;

/**
 * Service implementation for managing SDDC service tasks using Conductor orchestrator.
 * This service handles the lifecycle of tasks targeted to SDDC services, including
 * creation, polling, updates, and retries.
 */
@Slf4j
@Service
@Validated
@ConditionalOnProperty(prefix = "task-orchestrator", name = "enable-sddc-service-aware-mode",
        havingValue = "true", matchIfMissing = true)
public class ConductorSddcServiceTaskService implements SddcServiceTaskService {

    // Key used in task output data to store the retry request flag
    public static final String RETRY_REQUESTED_OUTPUT_KEY = "retryRequested";

    /**
     * Conductor's task service runs the worker side (batch poll and step updates), the workflow
     * service starts, reads and retries workflows, and the DAO facade reads and writes a single
     * stored task model directly.
     */
    private final TaskService internalConductorTaskService;
    private final WorkflowService conductorWorkflowService;
    private final TaskMetadataRepository taskMetadataRepository;
    private final TaskOrchestratorProperties taskOrchestratorProperties;
    private final ConductorInternalService conductorInternalService;
    private final ExecutionDAOFacade conductorExecutionDAOFacade;

    /**
     * Task definition name that is polled from the queue, and the only task name whose output
     * extractTaskDetails reads.
     */
    public static final String SDDC_SERVICE_TASK_TYPE = "SDDC_SERVICE_TASK_ASYNC_STEP";
    public static final String SDDC_SERVICE_TASK = "SDDC_SERVICE_TASK";
    public static final String SDDC_SERVICE_TASK_DEFINITION = "tasks/sddc-service-task.json";
    public static final String SDDC_SERVICE_TASK_STEP_DEFINITION = "steps/sddc-service-task-step.json";
    private static final OrchestratorType orchestratorType = OrchestratorType.CONDUCTOR;

    /**
     * Passed to batchPoll as its timeout, in milliseconds.
     */
    public static final int TASK_POLL_DB_TIMEOUT_MILLIS = 100;
    /**
     * Used when a poll request gives no limit, so each such poll returns at most one task.
     */
    public static final int DEFAULT_TASK_POLL_LIMIT = 1;


    public ConductorSddcServiceTaskService(TaskService internalConductorTaskService,
            WorkflowService conductorWorkflowService,
            TaskMetadataRepository taskMetadataRepository,
            TaskOrchestratorProperties taskOrchestratorProperties,
            ConductorInternalService conductorInternalService,
            ExecutionDAOFacade conductorExecutionDAOFacade) {
        this.internalConductorTaskService = internalConductorTaskService;
        this.conductorWorkflowService = conductorWorkflowService;
        this.taskMetadataRepository = taskMetadataRepository;
        this.taskOrchestratorProperties = taskOrchestratorProperties;
        this.conductorInternalService = conductorInternalService;
        this.conductorExecutionDAOFacade = conductorExecutionDAOFacade;
    }

    /**
     * The request becomes the workflow input through a JSON round trip into a map, and the
     * workflow is named SDDC_SERVICE_TASK. The workflow is started before the metadata is saved
     * because the metadata id is the workflow id Conductor returns. The result is read back with
     * includeTaskDetails set to false.
     */
    @Override
    public TaskModel createSddcServiceTask(String sddcServiceId, SddcServiceTaskRequest sddcServiceTaskRequest,
                                          TaskMetadataModel taskMetadataModel) {

        Map<String, Object> input = JsonUtils.convertObject(sddcServiceTaskRequest,
                new TypeReference<Map<String, Object>>() {
                });

        StartTaskRequest startTaskRequest = new StartTaskRequest();
        startTaskRequest.setInput(input);
        startTaskRequest.setName(SDDC_SERVICE_TASK);

        StartWorkflowRequest startWorkflowRequest = ConductorUtils.toStartWorkflowRequest(startTaskRequest,
                sddcServiceId);

        String workflowId = conductorWorkflowService.startWorkflow(startWorkflowRequest);
        log.trace("Started Conductor workflow: {} for SDDC LCM task", workflowId);

        TaskMetadataEntity taskMetadataEntity = TaskRepositoryEntityMapper.INSTANCE.toEntity(taskMetadataModel);
        // UUID.fromString throws IllegalArgumentException if Conductor returns an id that is not a
        // UUID. Using the workflow id as the row id lets one id find both the metadata and the
        // workflow later.
        UUID taskId = UUID.fromString(workflowId);
        taskMetadataEntity.setId(taskId);
        taskMetadataEntity.setName(startTaskRequest.getName());
        taskMetadataEntity.setOrchestratorType(orchestratorType.name());
        taskMetadataEntity.setTargetSddcServiceId(sddcServiceId);
        // Stored so that getSddcServiceTask can fetch the workflow for the service that created
        // it.
        taskMetadataEntity.setServiceIdentifier(taskOrchestratorProperties.getServiceIdentifier());
        taskMetadataEntity = taskMetadataRepository.save(taskMetadataEntity);
        log.trace("Saved task metadata entity for SDDC LCM task: {}", taskMetadataEntity.getId());

        return getSddcServiceTask(taskId, false);
    }

    /**
     * Builds the model from saved metadata plus the live workflow, and fills in more detail from
     * the last Conductor task's output where one exists.
     */
    @Override
    public TaskModel getSddcServiceTask(UUID taskId, boolean includeTaskDetails) {
        // A task id with no saved metadata fails here with EntityNotFoundException, even if a
        // workflow with that id exists.
        Optional<TaskMetadataEntity> taskMetadataEntityOptional = taskMetadataRepository.findById(taskId);
        if (taskMetadataEntityOptional.isEmpty()) {
            throw new EntityNotFoundException(String.format("Task with id %s not found", taskId));
        }

        TaskMetadataEntity taskMetadataEntity = taskMetadataEntityOptional.get();
        Workflow conductorWorkflow = conductorInternalService.getWorkflowByIdForService(
                taskMetadataEntity.getServiceIdentifier(), taskMetadataEntity.getId().toString(), true);
        List<Task> conductorTasks = conductorWorkflow.getTasks();
        TaskModel taskModel = ConductorUtils.toTaskModel(taskMetadataEntity, conductorWorkflow);

        // A workflow with no tasks at all is treated as a broken state, not as pending.
        if (conductorTasks.isEmpty()) {
            throw new IllegalStateException(String.format("SDDC service task %s has no underlying tasks",
                    taskMetadataEntity.getId()));
        }

        // Get the last Conductor task
        Task conductorTask = conductorTasks.getLast();
        // Only the last task in the workflow's list is read, so its output decides the detail
        // shown.
        Map<String, Object> outputData = conductorTask.getOutputData();

        // With no output yet, a running workflow is reported as PENDING, whatever status
        // toTaskModel worked out. A terminal workflow keeps that status, and when it is FAILED,
        // details are wanted and a failure reason exists, one synthesized step is set as both the
        // steps and the stages list.
        if (CollectionUtils.isEmpty(outputData)) {
            if (!conductorWorkflow.getStatus().isTerminal()) {
                log.trace("Returning the task status as pending as there is no output data");
                taskModel.setStatus(TaskModel.Status.PENDING);
            } else {
                if (includeTaskDetails && TaskModel.Status.FAILED.equals(taskModel.getStatus())
                        && StringUtils.hasText(conductorTask.getReasonForIncompletion())) {
                    List<TaskStepModel> taskSteps = new ArrayList<>();
                    TaskStepModel taskStepModel = createTaskTriggerFailureStepWithErrorMessage(conductorTask);
                    taskSteps.add(taskStepModel);
                    taskModel.setSteps(taskSteps);
                    taskModel.setStages(taskSteps);
                }
            }
            return taskModel;
        }

        // Reached only when the last task has output.
        extractTaskDetails(taskModel, conductorTask, outputData, includeTaskDetails);

        // Applied after extractTaskDetails, so a timed-out workflow is retriable even when the
        // reported taskOutput said it was not.
        if (conductorWorkflow.getStatus() == Workflow.WorkflowStatus.TIMED_OUT){
            taskModel.setRetriable(true);
        }
        return taskModel;
    }

    /**
     * Acts only on tasks named SDDC_SERVICE_TASK_TYPE, and any other task name leaves the model as
     * toTaskModel built it. Name, description and retriable are always copied from the reported
     * taskOutput, while steps, stages, messages, subtasks and result are copied only when details
     * are wanted.
     */
    private void extractTaskDetails(TaskModel taskModel, Task conductorTask,
                                    Map<String, Object> outputData, boolean includeTaskDetails) {
        String conductorTaskName = conductorTask.getTaskDefName();

        if (SDDC_SERVICE_TASK_TYPE.equals(conductorTaskName)) {
            // Use intermediate output if present
            Object taskIntermediateOutput = outputData.get("intermediateOutput");
            // The local map is replaced, so the lookups below read from the intermediate output.
            // For example, output {intermediateOutput: {taskOutput: {...}}} makes the inner
            // taskOutput the one used.
            if (taskIntermediateOutput != null) {
                outputData = JsonUtils.convertObject(taskIntermediateOutput, new TypeReference<>() {
                });
            }

            // Get task output if present
            Object sddcServiceTaskOutput = outputData.get("taskOutput");
            // With a reported taskOutput the model mirrors the service's own task, and without one
            // only a raw apiResponse, if present, is passed through into the output map.
            if (sddcServiceTaskOutput != null) {
                TaskModel sddcServiceTaskModel = JsonUtils.convertObject(sddcServiceTaskOutput, TaskModel.class);
                taskModel.setName(sddcServiceTaskModel.getName());
                taskModel.setDescription(sddcServiceTaskModel.getDescription());
                taskModel.setRetriable(sddcServiceTaskModel.getRetriable());
                if (includeTaskDetails) {
                    taskModel.setSteps(sddcServiceTaskModel.getSteps());
                    taskModel.setStages(sddcServiceTaskModel.getStages());
                    taskModel.setMessages(sddcServiceTaskModel.getMessages());
                    taskModel.setSubTasks(sddcServiceTaskModel.getSubTasks());
                    taskModel.setResult(sddcServiceTaskModel.getResult());
                }
                // Localization runs after the messages are copied, so copied messages are covered
                // too.
                ConductorUtils.localizeTask(taskModel);
                // Record the SDDC LCM task id in the additional details
                if (taskModel.getAdditionalDetails() == null) {
                    taskModel.setAdditionalDetails(new HashMap<>());
                }
                // Keeps the id that the service's own task reports, which differs from this task's
                // id (the workflow id).
                taskModel.getAdditionalDetails().put("sddcLcmTaskId", sddcServiceTaskModel.getId());
            } else {
                Object sddcServiceApiResponse = outputData.get("apiResponse");
                if (sddcServiceApiResponse != null) {
                    taskModel.getOutput().put("apiResponse", sddcServiceApiResponse);
                }
            }

        }
    }

    /**
     * sddcServiceId is passed as the domain argument of Conductor's batchPoll, so only steps
     * queued for that service's domain are returned, and taskAgentWorkerId names the polling
     * worker.
     */
    @Override
    public SddcServiceTasks pollForSddcServiceTasks(String sddcServiceId, String taskAgentWorkerId, Integer limit) {
        log.trace("Polling SDDC LCM tasks for service: {} and worker: {}", sddcServiceId, taskAgentWorkerId);

        // If no specific limit provided, use default value
        limit = (limit == null) ? DEFAULT_TASK_POLL_LIMIT : limit;

        // Poll for tasks from Conductor queue
        List<Task> conductorTasks = internalConductorTaskService.batchPoll(SDDC_SERVICE_TASK_TYPE,
                taskAgentWorkerId,
                sddcServiceId,
                limit,
                TASK_POLL_DB_TIMEOUT_MILLIS);

        // The count is used only to decide whether to log, and an empty poll still returns an
        // SddcServiceTasks with an empty element list.
        int sddcTargetedTasksCount = conductorTasks.size();
        if (sddcTargetedTasksCount > 0) {
            log.trace("Found {} SDDC LCM tasks for service: {}", sddcTargetedTasksCount, sddcServiceId);
        }

        SddcServiceTasks sddcServiceTasks = new SddcServiceTasks();
        List<SddcServiceTask> sddcTargetedTaskList = SddcServiceTaskMapper.INSTANCE.toSddcServiceTasks(conductorTasks);
        sddcServiceTasks.setElements(sddcTargetedTaskList);

        return sddcServiceTasks;
    }

    /**
     * The request's taskId is the workflow id and its stepId is the Conductor task id of one step
     * in that workflow. The response reports the updated step's Conductor task id and status name,
     * not the workflow id.
     */
    @Override
    public SddcServiceTaskUpdateResponse updateSddcServiceTask(SddcServiceTaskUpdateRequest sddcServiceTaskUpdateRequest) {
        String taskId = sddcServiceTaskUpdateRequest.getTaskId();

        // The status check ignores case, so "in_progress" is also logged only at trace level.
        if(!"IN_PROGRESS".equalsIgnoreCase(sddcServiceTaskUpdateRequest.getStatus())) {
            log.info("Updating SDDC service task: {} executionId : {} with status: {}", taskId,
                    sddcServiceTaskUpdateRequest.getStepId(), sddcServiceTaskUpdateRequest.getStatus());
        } else {
            log.trace("Updating SDDC service task: {} executionId : {} with status: {}", taskId,
                    sddcServiceTaskUpdateRequest.getStepId(), sddcServiceTaskUpdateRequest.getStatus());
        }

        // Tasks are loaded with the workflow so that the stepId can be checked against them before
        // anything is updated.
        Workflow workflow = conductorWorkflowService.getExecutionStatus(taskId, true);
        List<Task> conductorTasks = workflow.getTasks();
        if (!(conductorTasks == null || conductorTasks.isEmpty())) {
            String stepId = sddcServiceTaskUpdateRequest.getStepId();
            // The step id is required only once the workflow has tasks, and a workflow without
            // tasks fails below with IllegalStateException instead.
            if (!StringUtils.hasText(stepId)) {
                throw new IllegalArgumentException(String.format("Task execution ID must be provided for SDDC service task %s", taskId));
            }

            // A stepId that names no step of this workflow is rejected, so one workflow's update
            // cannot change another workflow's step.
            Task sddcServiceTask = conductorTasks.stream()
                    .filter(conductorTask -> conductorTask.getTaskId().equals(stepId))
                    .findFirst()
                    .orElse(null);
            if (sddcServiceTask == null) {
                throw new IllegalStateException(String.format("SDDC service task %s doesn't have underlying task with executionId %s.", taskId, stepId));
            }

            // The mapped TaskResult is sent to Conductor's task service, which applies the update
            // and returns the stored task model that the response is built from.
            TaskResult conductorTaskResult = SddcServiceTaskMapper.INSTANCE.toConductorTaskResult(sddcServiceTaskUpdateRequest);
            com.netflix.conductor.model.TaskModel conductorTaskModel = internalConductorTaskService.updateTask(conductorTaskResult);

            SddcServiceTaskUpdateResponse taskUpdateResponse = new SddcServiceTaskUpdateResponse();
            taskUpdateResponse.setTaskId(conductorTaskModel.getTaskId());
            taskUpdateResponse.setStatus(conductorTaskModel.getStatus().name());
            log.trace("Successfully updated SDDC targeted task: {}, executionId : {}", taskId, stepId);

            return taskUpdateResponse;

        }
        throw new IllegalStateException(String.format("SDDC service task %s doesn't have underlying tasks", taskId));
    }

    /**
     * Only a workflow whose last task is FAILED or TIMED_OUT can be retried. For example, a
     * COMPLETED last task throws IllegalStateException naming both the current status and the
     * allowed statuses.
     */
    @Override
    public TaskModel retrySddcServiceTask(UUID taskId) {
        // Get the task with all subtasks to find the failed one
        Workflow workflow = conductorWorkflowService.getExecutionStatus(taskId.toString(), true);
        List<Task> conductorTasks = workflow.getTasks();
        if (conductorTasks == null || conductorTasks.isEmpty()) {
            throw new IllegalStateException(String.format("SDDC service task %s doesn't have underlying tasks", taskId));
        }
        // Same last-task rule as getSddcServiceTask, so the status checked here is the one that
        // task reports.
        Task lastConductorTask = conductorTasks.get(conductorTasks.size() - 1);

        Set<Task.Status> retryableStatus = Set.of(Task.Status.FAILED, Task.Status.TIMED_OUT);
        if (!retryableStatus.contains(lastConductorTask.getStatus())) {
            throw new IllegalStateException(
                    String.format("SDDC service task is not in retryable state. Current status: %s, Retryable statuses: %s",
                            lastConductorTask.getStatus(), retryableStatus));
        }

        // First, get the task model from the last conductor task
        com.netflix.conductor.model.TaskModel conductorFailedTaskModel =
                conductorExecutionDAOFacade.getTaskModel(lastConductorTask.getTaskId());

        // Get current output data and add retry flag
        Map<String, Object> outputData = lastConductorTask.getOutputData();
        // Both the key and its value true are written into the output map from the loaded
        // workflow. That map is then set on the stored task model.
        outputData.put(RETRY_REQUESTED_OUTPUT_KEY, true);

        // Update the task with modified output data
        conductorFailedTaskModel.setOutputData(outputData);
        // The flag is written through the DAO before retryWorkflow is called, so it is already
        // stored when the workflow resumes from the failed step.
        conductorExecutionDAOFacade.updateTask(conductorFailedTaskModel);
        log.info("Added retryRequested flag to task output");

        // Retry the workflow from the failed task
        conductorWorkflowService.retryWorkflow(taskId.toString(), true);
        log.info("Retried task {} from failed stage", taskId);

        // Returns full details so the caller sees the task's state right after the retry call.
        return getSddcServiceTask(taskId, true);
    }

    /**
     * Create a failure step carrying the error message for a task that failed
     * before the SDDC service reported any output.
     * @param conductorTask the conductor task
     * @return the task step model with failure details
     */
    private TaskStepModel createTaskTriggerFailureStepWithErrorMessage(Task conductorTask) {
        // Builds the step from the Conductor task and adds one ERROR message with the task's
        // reasonForIncompletion as its errorDetails argument.
        TaskStepModel taskStepModel = ConductorUtils.toTaskStepModel(conductorTask, internalConductorTaskService);
        String errorText = conductorTask.getReasonForIncompletion();
        Map<String, Object> messageArgs = new HashMap<>();
        messageArgs.put("errorDetails", errorText);
        // The message timestamp is the step's end time when set and its update time otherwise, and
        // its stageId is the step id, so it links to this step.
        TaskMessageModel errorMessage = TaskMessageModel.builder()
                .timestamp(taskStepModel.getEndTime() != null ? taskStepModel.getEndTime() : taskStepModel.getUpdateTime())
                .stageId(taskStepModel.getId())
                .level(TaskMessageModel.Level.ERROR)
                .message(LocalizableMessageKey.VCF_LCM_TASK_ORCHESTRATOR_SDDC_SERVICE_TASK_START_FAILED
                        .withArguments(messageArgs)
                        .buildMessageDetail()).build();
        // Appended to the step's own message list, which getSddcServiceTask then uses as both
        // steps and stages.
        taskStepModel.getMessages().add(errorMessage);
        return taskStepModel;
    }

    /**
     * Check if the retry flag is present in the conductor task output
     * @param conductorTask the conductor task
     * @return true if retry flag is present and true, false otherwise
     */
    private boolean isRetryRequested(Task conductorTask) {
        // A null output map gives false. The flag counts only when its value equals Boolean true,
        // so {"retryRequested": "true"} as a string gives false.
        Map<String, Object> outputData = conductorTask.getOutputData();
        return outputData != null && outputData.containsKey(RETRY_REQUESTED_OUTPUT_KEY) &&
                outputData.get(RETRY_REQUESTED_OUTPUT_KEY).equals(true);
    }
}
