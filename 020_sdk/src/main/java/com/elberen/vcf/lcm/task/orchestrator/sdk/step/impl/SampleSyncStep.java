/*
 * Shows a sync step that succeeds only on a later retry. execute() always throws, so any result
 * comes from retry(). retry() finds the step's latest task in the workflow fetched through
 * executionDAOFacade and compares that task's retry count with MAX_RETRIES.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.impl;

import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.netflix.conductor.common.metadata.tasks.Task;
import com.netflix.conductor.common.run.Workflow;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Sample sync step that fails until it has been retried enough times.
 */
@Slf4j
@Component(SampleSyncStep.STEP_NAME)
@ConditionalOnProperty(name = SampleSyncStep.STEP_ENABLE_FLAG, havingValue = "true")
public class SampleSyncStep extends AbstractSyncStep<BaseStepInput, Map<String, String>> {

    public static final String STEP_NAME = "SAMPLE_SYNC_STEP";
    public static final String STEP_ENABLE_FLAG = "task-orchestrator-sdk.steps." + STEP_NAME + ".enabled";

    private static final String RETRY_COUNT_KEY = "retryCount";
    private static final int MAX_RETRIES = 2;

    public SampleSyncStep() {
        super(STEP_NAME);
    }

    @Override
    protected Class<BaseStepInput> inputType() {
        return BaseStepInput.class;
    }

    @Override
    protected Map<String, String> execute(BaseStepInput input) throws Exception {
        log.info("SampleSyncStep: execute()");
        // Because this fails every time, the first run never produces output and success depends
        // entirely on the retry path.
        throw new StepExecutionException("Simulating failure in SampleSyncStep");

    }

    @Override
    protected Map<String, String> retry(BaseStepInput input) throws Exception {

        // the retry count is read from the workflow's tasks
        Workflow workflow = executionDAOFacade.getWorkflow(input.getTaskId(), true);

        // Filter for tasks with the step's id; the last one is the latest retry
        List<Task> retriedTasks = workflow.getTasks().stream()
                .filter(t -> t.getTaskId().equals(input.getStepId()))
                .toList();
        // Requires the workflow to hold at least one task with the step id; an empty match list
        // makes the index -1 and get throws.
        Task task = retriedTasks.get(retriedTasks.size() - 1); // latest (retried)

        log.info("SampleSyncStep: retry() with retry count: {}", task.getRetryCount());
        // Worked case with MAX_RETRIES 2: counts 0 and 1 throw, and count 2 returns
        // {"retryCount":"2"}.
        if (task.getRetryCount() < MAX_RETRIES) {
            throw new StepExecutionException("Simulating failure in SampleSyncStep with retryCount: " + task.getRetryCount());
        } else {
            log.info("SampleSyncStep: retry() success with retry count: {}", task.getRetryCount());
            return Map.of(RETRY_COUNT_KEY, task.getRetryCount() + "");
        }
    }

    @Override
    public String name() {
        return STEP_NAME;
    }
}
