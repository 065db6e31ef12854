package com.elberen.vcf.lcm.task.orchestrator.listener;

import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.service.SddcServiceTaskService;
import com.netflix.conductor.common.run.Workflow;
import com.netflix.conductor.service.WorkflowService;

import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

/**
 * Background runner that handles automatic retry of SDDC service tasks
 * when they fail with responseTimeout.
 */
@Slf4j
public class SddcServiceTaskRetryRunner implements Runnable {

    private final UUID taskId;
    private final SddcServiceTaskService sddcServiceTaskService;
    private final WorkflowService conductorWorkflowService;
    /**
     * Defaults give ten status polls one second apart, so with the first poll immediate the wait
     * spans about nine seconds before giving up.
     */
    private int maxWaitForTimedOutAttempts = 10;
    private long waitForTimedOutRetryDelayMs = 1000L;

    /**
     * Uses the default polling settings of ten attempts and a one-second delay.
     */
    public SddcServiceTaskRetryRunner(
            UUID taskId,
            SddcServiceTaskService sddcServiceTaskService,
            WorkflowService conductorWorkflowService) {
        this.taskId = taskId;
        this.sddcServiceTaskService = sddcServiceTaskService;
        this.conductorWorkflowService = conductorWorkflowService;
    }


    /**
     * Constructor with custom retry configuration.
     * Allows caller to configure retry behavior for testing or specific use cases.
     *
     * @param taskId the unique identifier for the task
     * @param sddcServiceTaskService the service responsible for retrying the SDDC service task
     * @param conductorWorkflowService service for checking workflow status
     * @param maxWaitForTimedOutAttempts number of attempts to poll for TIMED_OUT status (default: 10)
     * @param waitForTimedOutRetryDelayMs delay in milliseconds between retry attempts (default: 1000ms)
     */
    public SddcServiceTaskRetryRunner(
            UUID taskId,
            SddcServiceTaskService sddcServiceTaskService,
            WorkflowService conductorWorkflowService,
            int maxWaitForTimedOutAttempts,
            long waitForTimedOutRetryDelayMs) {
        this.taskId = taskId;
        this.sddcServiceTaskService = sddcServiceTaskService;
        this.conductorWorkflowService = conductorWorkflowService;
        this.maxWaitForTimedOutAttempts = maxWaitForTimedOutAttempts;
        this.waitForTimedOutRetryDelayMs = waitForTimedOutRetryDelayMs;
    }

    @Override
    public void run() {
        // Every failure, including an interrupt raised while polling, is caught and logged here,
        // so the thread ends quietly and never retries past this point.
        try {
            // Wait for workflow to reach TIMED_OUT status and get workflow details
            Workflow timedOutWorkflow = waitForWorkflowTimedOutStatus();
            if (timedOutWorkflow == null) {
                log.error("Failed to wait for workflow {} to reach TIMED_OUT status after {} attempts. Skipping auto-retry.",
                        taskId, maxWaitForTimedOutAttempts);
                return;
            }

            // The retry is attempted only after the workflow itself reports TIMED_OUT, which the
            // listener's own status check does not guarantee has been persisted yet.
            TaskModel retriedSddcServiceTask = sddcServiceTaskService.retrySddcServiceTask(taskId);
            log.info("Task {} auto-retried successfully after workflow reached TIMED_OUT status. Current status: {}",
                    taskId, retriedSddcServiceTask.getStatus());
        } catch (Exception e) {
            log.error("Failed to auto-retry task {} due to error", taskId, e);
        }
    }

    /**
     * Waits for workflow to reach TIMED_OUT status.
     *
     * @return The Workflow object if status is TIMED_OUT, null if failed after max attempts
     */
    private Workflow waitForWorkflowTimedOutStatus() {
        // Attempts count from one, so a limit of zero or less skips polling entirely and returns
        // null at once.
        for (int attempt = 1; attempt <= maxWaitForTimedOutAttempts; attempt++) {
            try {
                // Only the workflow status is needed, so its tasks are not fetched
                Workflow currentWorkflow = conductorWorkflowService.getExecutionStatus(taskId.toString(), false);

                // A missing workflow is treated like a transient failure and counts as a used
                // attempt rather than ending the wait.
                if (currentWorkflow == null) {
                    log.warn("Failed to retrieve workflow status for task {} on attempt {} of {}. Will retry on next attempt.",
                            taskId, attempt, maxWaitForTimedOutAttempts);
                } else {
                    Workflow.WorkflowStatus currentStatus = currentWorkflow.getStatus();
                    log.debug("Workflow status for task {} on attempt {}: {}",
                            taskId, attempt, currentStatus);

                    if (currentStatus == Workflow.WorkflowStatus.TIMED_OUT) {
                        log.info("Workflow {} reached TIMED_OUT status on attempt {}. Proceeding with auto-retry.",
                                taskId, attempt);
                        return currentWorkflow; // Return the workflow object
                    }

                    log.debug("Workflow {} is in {} state on attempt {}. Waiting for TIMED_OUT status...",
                            taskId, currentStatus, attempt);
                }
            } catch(Exception e){
                log.warn("Exception while checking workflow status for task {} on attempt {} of {}. Error: {}",
                        taskId, attempt, maxWaitForTimedOutAttempts, e.getMessage());
            }

            // No sleep after the last attempt, so N attempts cost N-1 delays; ten attempts at 1000
            // ms wait about 9 seconds in total.
            if (attempt < maxWaitForTimedOutAttempts) {
                try {
                    Thread.sleep(waitForTimedOutRetryDelayMs);
                } catch (InterruptedException ie) {
                    // Restores the interrupt flag before rethrowing so the thread's owner can
                    // still see it was interrupted.
                    Thread.currentThread().interrupt();
                    log.error("Interrupted while waiting for workflow {} to reach TIMED_OUT status", taskId);
                    throw new RuntimeException("Interrupted while waiting for TIMED_OUT status", ie);
                }
            }
        }

        log.error("Workflow {} did not reach TIMED_OUT status after {} attempts. Skipping auto-retry.",
                taskId, maxWaitForTimedOutAttempts);
        return null;
    }


}
