package com.elberen.vcf.lcm.task.orchestrator.listener;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.config.TaskOrchestratorProperties;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.service.SddcServiceTaskService;
import com.netflix.conductor.core.listener.WorkflowStatusListener;
import com.netflix.conductor.model.WorkflowModel;
import com.netflix.conductor.service.WorkflowService;

import jakarta.annotation.PostConstruct;

import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Listens to Conductor workflow status events and integrates with the Task Orchestrator.
 * It supports automatic retry of SDDC service tasks when their workflow fails with responseTimeout.
 */
@Component
@Slf4j
@Primary
@ConditionalOnProperty(value = "task-orchestrator.task-listener.enabled", havingValue = "true")
public class TaskListener implements WorkflowStatusListener {
    private final TaskService taskService;
    private final SddcServiceTaskService sddcServiceTaskService;
    private final WorkflowService conductorWorkflowService;
    private final TaskOrchestratorProperties taskOrchestratorProperties;
    /**
     * Matched with contains, so the trailing colon is part of what must appear in the incompletion
     * reason.
     */
    private static final String RESPONSE_TIMEOUT_REASON = "responseTimeout:";

    /**
     * Collaborators are lazy to defer their creation until first use, when the listener may be
     * built before them.
     */
    public TaskListener(
            @Lazy TaskService taskService,
            @Lazy SddcServiceTaskService sddcServiceTaskService,
            @Lazy WorkflowService conductorWorkflowService,
            TaskOrchestratorProperties taskOrchestratorProperties) {

        this.taskService = taskService;
        this.sddcServiceTaskService = sddcServiceTaskService;
        this.taskOrchestratorProperties = taskOrchestratorProperties;
        this.conductorWorkflowService = conductorWorkflowService;
    }

    @PostConstruct
    public void init() {
        log.info("Initialized task listener");
    }


    /**
     * Completed workflows need no handling here.
     */
    @Override
    public void onWorkflowCompleted(WorkflowModel workflowModel) {

    }

    @Override
    public void onWorkflowTerminated(WorkflowModel workflowModel) {
        // Any failure, including a workflow ID that is not a UUID or a missing task, is logged and
        // swallowed so the workflow engine's event handling is not disrupted.
        try {
            String workflowId = workflowModel.getWorkflowId();
            // Workflow ID is the same as task ID in Task Orchestrator
            UUID taskId = UUID.fromString(workflowId);
            log.info("Task {} terminated. Reason : {}", taskId, workflowModel.getReasonForIncompletion());
            TaskModel task = taskService.getTask(taskId, false);
            String targetSddcServiceId = task.getTargetSddcServiceId();
            // Only tasks aimed at an SDDC service are considered for auto-retry.
            if (StringUtils.hasText(targetSddcServiceId)) {
                handleTerminatedSddcServiceTask(workflowModel, task);
            }
        } catch (Exception e) {
            log.error("Error while handling termination logic for the task: {}",
                    workflowModel != null ? workflowModel.getWorkflowId() : "null", e);
        }
    }

    /**
     * Handles the termination of SDDC service tasks.
     * Checks if the task should be automatically retried based on configuration.
     *
     * @param workflowModel the workflow model
     * @param task the task model
     */
    private void handleTerminatedSddcServiceTask(WorkflowModel workflowModel, TaskModel task) {
        // Auto-retry needs all four conditions: a responseTimeout, an SDDC LCM task ID, at least
        // one workflow task, and retries under the configured limit.
        UUID taskId = task.getId();
        String targetSddcServiceId = task.getTargetSddcServiceId();
        log.info("Task {} is targeted for SDDC service : {}", taskId, targetSddcServiceId);

        // Check if this is a responseTimeout failure
        if (!isWorkflowResponseTimedOut(workflowModel)) {
            log.info("Task {} workflow is not timed out. Status: {}, Reason: {}. Skipping auto-retry.",
                    taskId, workflowModel != null ? workflowModel.getStatus() : "null",
                    workflowModel != null ? workflowModel.getReasonForIncompletion() : "null");
            return;
        }

        // Check if the task has SDDC LCM task id
        if (!hasSddcLcmTaskId(task)) {
            log.info("Task {} does not have SDDC LCM task ID in additional details. Skipping auto-retry.", taskId);
            return;
        }

        if (workflowModel.getTasks() == null || workflowModel.getTasks().isEmpty()) {
            log.info("Task {} workflow has no tasks. Skipping auto-retry.", taskId);
            return;
        }

        // Only the last workflow task's retry count is checked against the limit.
        com.netflix.conductor.model.TaskModel lastConductorTask = workflowModel.getTasks().getLast();
        // Check if we haven't exceeded the auto-retry limit for this task
        int maxAutoRetries = taskOrchestratorProperties.getSddcServiceTaskAutoRetryCount();
        int retryCount = lastConductorTask.getRetryCount();

        // Note: taskRetryCount is 0-indexed, so if maxAutoRetries is 1,
        // we allow retryCount 0 and 1 (initial + 1 retry)
        if (retryCount > maxAutoRetries) {
            log.info("Task {} has exceeded max auto-retry count. Retry count: {}, Max allowed: {}. Skipping auto-retry.",
                    taskId, retryCount, maxAutoRetries);
            return;
        }

        // All conditions met - schedule a background task to retry the SDDC service task
        log.info("Task {} is timed out as no response received from fleet task agent. Retrying so that it gets re-queued", taskId);

        SddcServiceTaskRetryRunner retryRunner = new SddcServiceTaskRetryRunner(
                taskId,
                sddcServiceTaskService,
                conductorWorkflowService
        );

        // A new unpooled thread is started per retry so the listener returns without waiting for
        // the poll loop.
        Thread sddcServiceTaskAutoRetryThread = new Thread(retryRunner, "sddc-service-task-auto-retry-" + taskId);
        sddcServiceTaskAutoRetryThread.start();

        log.info("Task {} auto-retry thread started successfully. Thread name: {}", taskId, sddcServiceTaskAutoRetryThread.getName());
    }

    /**
     * Checks if the task has SDDC LCM task ID in additional details.
     *
     * @param task the task model
     * @return true if sddcLcmTaskId exists in additional details
     */
    private boolean hasSddcLcmTaskId(TaskModel task) {
        return task.getAdditionalDetails() != null &&
               task.getAdditionalDetails().containsKey("sddcLcmTaskId");
    }

    private boolean isWorkflowResponseTimedOut(WorkflowModel workflowModel) {
        // Requires both TIMED_OUT status and the responseTimeout reason; other timeouts are not
        // retried.
        return workflowModel!=null &&
               workflowModel.getStatus() == WorkflowModel.Status.TIMED_OUT &&
                workflowModel.getReasonForIncompletion() != null &&
                workflowModel.getReasonForIncompletion().contains(RESPONSE_TIMEOUT_REASON);
    }
}
