/*
 * Shows how an async step can succeed only after retries. start() returns a fixed intermediate
 * map. Both check() and retry() look up the current workflow through executionDAOFacade, keep the
 * tasks whose id equals the step id, and read the retry count of the last match in list order.
 * check() reports FAILED while that count is below MAX_RETRIES and COMPLETED after that. retry()
 * builds a new intermediate map that records the count, and complete() passes the intermediate map
 * through unchanged as the output.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.step.impl;

import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.netflix.conductor.common.metadata.tasks.Task;
import com.netflix.conductor.common.run.Workflow;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Sample async step that reports failure until it has been retried enough times.
 */
@Slf4j
@Component(SampleAsyncStep.STEP_NAME)
@ConditionalOnProperty(name = SampleAsyncStep.STEP_ENABLE_FLAG, havingValue = "true")
public class SampleAsyncStep extends AbstractAsyncStep<BaseStepInput, Map<String, String>, Map<String, String>> {

    public static final String STEP_NAME = "SAMPLE_ASYNC_STEP";
    public static final String STEP_ENABLE_FLAG = "task-orchestrator-sdk.steps." + STEP_NAME + ".enabled";

    private static final String RETRY_COUNT_KEY = "retryCount";
    /**
     * With a limit of 2, a retry count of 0 or 1 makes check() report FAILED, and a count of 2 or
     * more makes it report COMPLETED.
     */
    private static final int MAX_RETRIES = 2;

    public SampleAsyncStep() {
        super(STEP_NAME);
    }

    @Override
    protected Class<BaseStepInput> inputType() {
        return BaseStepInput.class;
    }

    @Override
    protected Map<String, String> start(BaseStepInput input) throws Exception {
        log.info("SampleAsyncStep: start()");
        return Map.of("taskId", "123");
    }

    @Override
    protected Class<Map<String, String>> intermediateOutputType() {
        // The double cast through Class<?> is needed because Map.class cannot be written with type
        // arguments, and the key and value types are not checked at runtime.
        return (Class<Map<String, String>>) (Class<?>) Map.class;
    }

    @Override
    protected CheckStatus check(BaseStepInput input, Map<String, String> intermediateOutput) throws Exception {

        // the retry count is read from the workflow's tasks
        Workflow workflow = executionDAOFacade.getWorkflow(input.getTaskId(), true);

        // Filter for tasks with the step's id; the last one is the latest retry
        List<Task> retriedTasks = workflow.getTasks().stream()
                .filter(t -> t.getTaskId().equals(input.getStepId()))
                .toList();
        // Assumes at least one workflow task matches the step id; with no match the index is -1
        // and get throws.
        Task task = retriedTasks.get(retriedTasks.size() - 1); // latest (retried)
        log.info("SampleAsyncStep: check() with retry count: {}", task.getRetryCount());
        if (task.getRetryCount() < MAX_RETRIES) {
            log.info("Simulating failure in SampleAsyncStep with retryCount: " + task.getRetryCount());
            return CheckStatus.FAILED;
        } else {
            log.info("SampleAsyncStep: retry() success with retry count: {}", task.getRetryCount());
            return CheckStatus.COMPLETED;
        }
    }

    @Override
    protected Map<String, String> complete(BaseStepInput input, Map<String, String> intermediateOutput) throws Exception {
        return intermediateOutput;
    }

    @Override
    protected Map<String, String> retry(BaseStepInput input, Map<String, String> previousIntermediateOutput) throws Exception {

        // the retry count is read from the workflow's tasks
        Workflow workflow = executionDAOFacade.getWorkflow(input.getTaskId(), true);

        // Filter for tasks with the step's id; the last one is the latest retry
        List<Task> retriedTasks = workflow.getTasks().stream()
                .filter(t -> t.getTaskId().equals(input.getStepId()))
                .toList();
        Task task = retriedTasks.get(retriedTasks.size() - 1); // latest (retried)
        log.info("SampleAsyncStep: retry() with retry count: {}", task.getRetryCount());
        // The count is stored as a string because the map is typed String to String; for example,
        // retry count 1 gives {"taskId":"123","retryCount":"1"}.
        return Map.of("taskId", "123", RETRY_COUNT_KEY, task.getRetryCount() + "");
    }

    @Override
    public String name() {
        return STEP_NAME;
    }
}
