/*
 * Asynchronous step that runs a named workflow as one run of a cron schedule and waits for it to
 * finish. start deletes the run recorded by the previous cycle, starts a new workflow correlated
 * with this task's id, and stores the new execution id in the output and in task variables. check
 * polls that workflow until it reaches a terminal status, copies its output on success, and then
 * stores the last execution id and a wait time from the cron expression as task variables.
 * complete hands back the intermediate output unchanged. Errors in start and check are logged
 * rather than thrown, so they end the step as completed instead of failing it.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.impl;

import com.elberen.vcf.lcm.common.util.CronUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.ExecuteCronTaskStepInput;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.ExecuteCronTaskStepOutput;
import com.netflix.conductor.common.metadata.workflow.StartWorkflowRequest;
import com.netflix.conductor.common.run.Workflow;
import com.netflix.conductor.service.WorkflowService;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Slf4j
@Component
@ConditionalOnProperty(name = ExecuteCronTaskAsyncStep.STEP_ENABLE_FLAG, havingValue = "true", matchIfMissing = true)
public class ExecuteCronTaskAsyncStep extends AbstractAsyncStep<ExecuteCronTaskStepInput, ExecuteCronTaskStepOutput, ExecuteCronTaskStepOutput> {

    public static final String STEP_NAME = "EXECUTE_CRON_TASK";
    public static final String STEP_ENABLE_FLAG = "task-orchestrator-sdk.steps." + STEP_NAME + ".enabled";
    /**
     * Task variable names: the current execution id, the last finished one, which the next start
     * reads back to delete, and the seconds to wait before the next run.
     */
    public static final String EXECUTION_ID_VAR_NAME = "cronTaskExecutionId";
    public static final String LAST_EXECUTION_ID_VAR_NAME = "cronTaskLastExecutionId";
    public static final String WAIT_TIME_SECONDS_VAR_NAME = "waitTimeSeconds";

    @Lazy
    @Autowired
    private WorkflowService workflowService;

    public ExecuteCronTaskAsyncStep() {
        super(STEP_NAME);
    }

    @Override
    public String name() {
        return STEP_NAME;
    }

    @Override
    protected Class<ExecuteCronTaskStepInput> inputType() {
        return ExecuteCronTaskStepInput.class;
    }

    @Override
    protected Class<ExecuteCronTaskStepOutput> intermediateOutputType() {
        return ExecuteCronTaskStepOutput.class;
    }

    @Override
    protected ExecuteCronTaskStepOutput start(final ExecuteCronTaskStepInput input) {
        ExecuteCronTaskStepOutput output = new ExecuteCronTaskStepOutput();

        try {
            // Cleanup swallows its own errors, so a failed delete never stops the new run from
            // starting.
            cleanupPreviousExecution(input);
            String executionId = startExecution(input);
            output.setExecutionId(executionId);
            setTaskVariables(input.getTaskId(), Map.of(EXECUTION_ID_VAR_NAME, executionId));
        } catch (Exception e) {
            log.error("Error starting execution of the task: {}", e.getMessage(), e);
        }

        return output;
    }

    @Override
    protected CheckStatus check(final ExecuteCronTaskStepInput input, final ExecuteCronTaskStepOutput intermediateOutput) {

        String executionId = intermediateOutput.getExecutionId();
        // No workflow was started, but the wait time is still set so the next cycle can be
        // scheduled.
        if (StringUtils.isEmpty(executionId)) {
            log.debug("No execution ID found, marking as completed");
            long waitTimeSeconds = CronUtils.timeToNextExecutionInSeconds(input.getCronScheduleExpression());
            setTaskVariables(input.getTaskId(), Map.of(WAIT_TIME_SECONDS_VAR_NAME, waitTimeSeconds));
            return CheckStatus.COMPLETED;
        }

        try {
            Workflow workflow = workflowService.getExecutionStatus(executionId, false);
            // A run that can no longer be found is treated as finished, without updating the task
            // variables.
            if (workflow == null) {
                log.warn("Task execution {} not found, marking as completed", executionId);
                return CheckStatus.COMPLETED;
            }

            Workflow.WorkflowStatus status = workflow.getStatus();
            intermediateOutput.setExecutionStatus(status.name());
            // A non-terminal status keeps the step polling. Output is copied only for a successful
            // status with non-null output; other terminal statuses just leave the status name in
            // the output.
            if (!status.isTerminal()) {
                log.debug("Task execution {} is still running with status: {}", executionId, status);
                return CheckStatus.IN_PROGRESS;
            } else if (status.isSuccessful() && workflow.getOutput() != null) {
                intermediateOutput.setExecutionOutput(workflow.getOutput());
                log.debug("Task execution {} completed successfully", executionId);
            } else {
                log.debug("Task execution {} completed with status: {}", executionId, status);
            }

            // Recording this run as the last execution lets the next start delete it before
            // launching a new one.
            long waitTimeSeconds = CronUtils.timeToNextExecutionInSeconds(input.getCronScheduleExpression());
            setTaskVariables(input.getTaskId(), Map.of(
                    LAST_EXECUTION_ID_VAR_NAME, executionId, 
                    WAIT_TIME_SECONDS_VAR_NAME, waitTimeSeconds
            ));
            log.debug("Set task variables {}={}, {}={}", 
                    LAST_EXECUTION_ID_VAR_NAME, executionId,
                    WAIT_TIME_SECONDS_VAR_NAME, waitTimeSeconds);
            return CheckStatus.COMPLETED;

        } catch (Exception e) {
            log.error("Error while checking task execution {} status: {}", executionId, e.getMessage(), e);
            // Any exception, including a failed status lookup, completes the step without updating
            // the task variables.
            return CheckStatus.COMPLETED;
        }
    }

    @Override
    protected ExecuteCronTaskStepOutput complete(final ExecuteCronTaskStepInput input, final ExecuteCronTaskStepOutput intermediateOutput) {
        return intermediateOutput;
    }

    private void cleanupPreviousExecution(ExecuteCronTaskStepInput input) {
        try {
            // The workflow is looked up with the input task id used as the workflow id, and the
            // previous run's id is read from that workflow's variables.
            Workflow workflow = workflowService.getExecutionStatus(input.getTaskId(), false);
            if (workflow == null) {
                log.debug("Workflow not found for task ID: {}", input.getTaskId());
                return;
            }

            Map<String, Object> workflowVariables = workflow.getVariables();
            if (CollectionUtils.isEmpty(workflowVariables)) {
                log.debug("No workflow variables found for cleanup");
                return;
            }

            Object lastExecutionIdValue = workflowVariables.get(LAST_EXECUTION_ID_VAR_NAME);
            if (lastExecutionIdValue == null) {
                log.debug("No last execution ID found in variables");
                return;
            }

            String lastExecutionId = lastExecutionIdValue.toString();
            if (StringUtils.isEmpty(lastExecutionId)) {
                log.debug("Last execution ID is empty");
                return;
            }

            log.debug("Cleaning up last execution: {}", lastExecutionId);
            workflowService.deleteWorkflow(lastExecutionId, false);
            log.info("Successfully cleaned up last execution : {}", lastExecutionId);
        } catch (Exception e) {
            log.error("Failed to cleanup last execution: {}", e.getMessage(), e);
        }
    }

    private String startExecution(ExecuteCronTaskStepInput input) {
        StartWorkflowRequest request = new StartWorkflowRequest();
        request.setName(input.getTaskName());
        request.setInput(input.getTaskInput());
        // Using the task id as the correlation id links the started workflow back to this step.
        request.setCorrelationId(input.getTaskId());
        String workflowId = workflowService.startWorkflow(request);
        log.info("Started workflow {} with ID: {}", input.getTaskName(), workflowId);
        return workflowId;
    }
}
