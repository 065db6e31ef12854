package com.elberen.vcf.lcm.task.orchestrator.sdk.step;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.TaskException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskMessageLevel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.netflix.conductor.core.execution.WorkflowExecutor;
import com.netflix.conductor.model.TaskModel;
import com.netflix.conductor.model.WorkflowModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Base class for long-running asynchronous steps. Simplifies the use by using generics for types.
 * Derived class overrides the following abstract methods:
 * <br><br>
 * {@link AbstractAsyncStep#inputType()} - returns the task input type
 * <br>
 * {@link AbstractAsyncStep#start(BaseStepInput)}  - Called on first step execution. Starts the task
 * and returns intermediate output, which is passed between each execution. This returned intermediate
 * output can help checking the task status later on. Example: can be some task id returned from the API call
 * indicating the task. This is passed to {@link AbstractAsyncStep#check(BaseStepInput, Object intermediateOutput)} later on.
 * <br>
 * {@link AbstractAsyncStep#intermediateOutputType()} - returns the output type
 * <br>
 * {@link AbstractAsyncStep#check(BaseStepInput, Object)} - called after each interval until complete method is called. This can be used to determine
 * the status of the task. {@link CheckStatus} should be returned. Depending on the status returned, either the
 * complete method is called or this check method is called again.
 * <br>
 * {@link AbstractAsyncStep#complete(BaseStepInput, Object)} - called to execute once the task is completed
 * <br>
 * By default, {@link AbstractAsyncStep#callbackAfterSeconds}  the check method is invoked every 30 seconds.
 *
 * @param <INPUT>                - task input type
 * @param <INTERMEDIATE_OUTPUT>- return type of start method
 * @param <OUTPUT>               - return type of complete method
 */
@Slf4j
public abstract class AbstractAsyncStep<INPUT extends BaseStepInput, INTERMEDIATE_OUTPUT, OUTPUT> extends AbstractStep {

    /**
     * Status enum returned from the check method
     */
    public enum CheckStatus {
        /**
         * Only these three values are handled in execute; any value other than COMPLETED or
         * FAILED, including null, is treated as still in progress.
         */
        IN_PROGRESS, COMPLETED, FAILED
    }

    public static final String INTERMEDIATE_OUTPUT_KEY = "intermediateOutput";

    /**
     * This controls, interval between checks using check method. Can be overriden by deriving class.
     */
    public long callbackAfterSeconds = 30;

    public AbstractAsyncStep(String stepName) {
        super(stepName);
    }

    // The engine postpones an in-progress step by this offset; it does not read the callback time set on the task.
    @Override
    public Optional<Long> getEvaluationOffset(TaskModel task, long defaultOffset) {
        return Optional.of(callbackAfterSeconds);
    }

    /**
     * Should always return input type. Makes to easier to use strongly typed input.
     * @return Input type for this task
     */
    protected abstract Class<INPUT> inputType();

    /**
     * Called once the task is started. Return intermediate output, which is passed between each execution. This returned intermediate
     * output can help checking the task status later on. Example: can be some task id returned from the API call
     * indicating the task. This is passed to {@link AbstractAsyncStep#check(BaseStepInput, Object intermediateOutput)} later on.
     * @param input - Inputs
     * @return intermediate output
     */
    protected abstract INTERMEDIATE_OUTPUT start(INPUT input) throws Exception;

    /**
     * Should always return intermediate output type. Makes to easier to use strongly typed values.
     * @return Intermediate output type for this task
     */
    protected abstract Class<INTERMEDIATE_OUTPUT> intermediateOutputType();

    /**
     * Called on next check cycle (every 30 seconds by default). Use the intermediate output to determine the task status and return appropirate status.
     * return value.
     * @param input                 - Inputs
     * @param intermediateOutput    - intermediate output returned from the {@link AbstractAsyncStep#start(BaseStepInput)} method call
     * @return Status of the task
     */
    protected abstract CheckStatus check(INPUT input, INTERMEDIATE_OUTPUT intermediateOutput) throws Exception;

    /**
     * Called to complete the task. Use the inputs and intermediate output passed.
     * @param input                 - Inputs
     * @param intermediateOutput    - intermediate output returned from the {@link AbstractAsyncStep#start(BaseStepInput)} method call
     * @return Task output, which is passed to next task
     */
    protected abstract OUTPUT complete(INPUT input, INTERMEDIATE_OUTPUT intermediateOutput) throws Exception;

    /**
     * Called to retry the task. Use the inputs and intermediate output passed.
     * By default, delegates to {@link #start(BaseStepInput)}. You can always override this method to customize it.
     * @param input                 - Inputs
     * @param previousIntermediateOutput    - intermediate output returned from the {@link AbstractAsyncStep#start(BaseStepInput)} method call
     * @return new intermediate output
     */
    protected INTERMEDIATE_OUTPUT retry(INPUT input, INTERMEDIATE_OUTPUT previousIntermediateOutput) throws Exception {
        log.debug("Async step retried with input: {} and intermediate output: {}", JsonUtils.toJsonMaskedString(input), JsonUtils.toJsonMaskedString(previousIntermediateOutput));
        return start(input);
    }

    @Override
    public void start(WorkflowModel workflow, TaskModel task, WorkflowExecutor workflowExecutor) {
        INTERMEDIATE_OUTPUT intermediateOutput;
        try {
            addMdcInfo(workflow, task);
            log.debug("Starting {} from workflow {} with input {}", task.getTaskDefName(), task.getWorkflowType(), JsonUtils.toJsonMaskedString(task.getInputData()));

            INPUT input = transformInput(task.getInputData(), workflow, task);

            // Check skipIf condition
            String skipIfCondition = input.getSkipIf();
            if (StringUtils.hasText(skipIfCondition) && shouldSkipStep(skipIfCondition)) {
                handleSkippedStep(task, skipIfCondition, input.getStepId());
                return;
            }

            // Check if retry is happening
            if (task.getRetryCount() > 0) {
                log.info("Retry requested on step: {} with retryCount {}", task.getReferenceTaskName(), task.getRetryCount());

                // Get previous intermediate output
                Object intermediateOutputData = task.getOutputData().get(INTERMEDIATE_OUTPUT_KEY);
                // On retry the stored value is the one left by the last execute or start; if none
                // was stored the lookup yields null and retry receives whatever the mapper makes
                // of null.
                INTERMEDIATE_OUTPUT previousIntermediateOutput = transformIntermediateOutput(intermediateOutputData);

                // Call retry method
                intermediateOutput = retry(input, previousIntermediateOutput);
            } else {
                log.info("Starting step: {}:{} from workflow {}", task.getTaskDefName(), task.getReferenceTaskName(), task.getWorkflowType());
                intermediateOutput = start(input);
            }

            // The task stays IN_PROGRESS after start returns, so the engine calls execute after
            // callbackAfterSeconds to run check; setting COMPLETED here would skip check and
            // complete entirely.
            task.setStatus(TaskModel.Status.IN_PROGRESS);
            task.setCallbackAfterSeconds(callbackAfterSeconds);

            Map<String, Object> outputData = new HashMap<>();
            // Only the intermediate output is stored, replacing any previous output data, so
            // execute and a later retry can read it back under INTERMEDIATE_OUTPUT_KEY.
            outputData.put(INTERMEDIATE_OUTPUT_KEY, intermediateOutput);
            task.setOutputData(outputData);
        } catch (Exception e) {
            task.setStatus(TaskModel.Status.FAILED);
            task.setReasonForIncompletion(e.getLocalizedMessage());
            handleStepException(e, workflow, task, "Failed to start task");
            // MDC is cleared here only on failure; on success or skip the MDC values set above
            // remain on this thread until execute clears them in its finally block.
            clearMdcInfo();
        }
    }

    @Override
    public boolean execute(WorkflowModel workflow, TaskModel task, WorkflowExecutor workflowExecutor) {
        try {
            // Initialization
            INPUT input = transformInput(task.getInputData(), workflow, task);
            Object intermediateOutputData = task.getOutputData().get(INTERMEDIATE_OUTPUT_KEY);
            INTERMEDIATE_OUTPUT intermediateOutput = transformIntermediateOutput(intermediateOutputData);

            // Run check
            CheckStatus checkStatus = check(input, intermediateOutput);
            // Written back after check so that changes check makes to a mutable intermediate
            // object are kept for the next cycle.
            task.getOutputData().put(INTERMEDIATE_OUTPUT_KEY, intermediateOutput);

            // Check status
            if (checkStatus == CheckStatus.COMPLETED) {
                // Status is set to COMPLETED before complete runs; if complete or transformOutput
                // throws, the catch blocks below overwrite it with FAILED.
                task.setStatus(TaskModel.Status.COMPLETED);

                // Execute
                OUTPUT output = complete(input, intermediateOutput);
                Map<String, Object> outputData = transformOutput(output);

                log.debug("Completed {} from workflow {} with output {}", task.getTaskDefName(), task.getWorkflowType(), JsonUtils.toJsonMaskedString(outputData));
                // The final output replaces the whole output map, so the intermediate output is no
                // longer kept once the step completes.
                task.setOutputData(outputData);
                return true;
            } else if (checkStatus == CheckStatus.FAILED) {
                task.setStatus(TaskModel.Status.FAILED);
                // Report the failure with a reference code for finding its root cause
                addFailureStepMessage(intermediateOutput, workflow, task);
                // Returning true tells the engine the task state changed and must be persisted;
                // IN_PROGRESS falls through to return false.
                return true;
            } else {
                task.setStatus(TaskModel.Status.IN_PROGRESS);
                task.setCallbackAfterSeconds(callbackAfterSeconds);
            }

        } catch (TaskException te) {
            // A TaskException carries its own step messages, so they are recorded as given instead
            // of building a reference-code message through handleStepException.
            if (CollectionUtils.isNotEmpty(te.getTaskLogPayloads())) {
                te.getTaskLogPayloads().forEach(tlp -> addStepMessage(workflow, task, tlp));
            }
            log.error("Failed with Task error", te);
            task.setStatus(TaskModel.Status.FAILED);
            task.setReasonForIncompletion(te.getLocalizedMessage());
            return true;

        } catch (Exception e) {
            task.setStatus(TaskModel.Status.FAILED);
            task.setReasonForIncompletion(e.getLocalizedMessage());
            handleStepException(e, workflow, task, "Failed to check task");
            return true;

        } finally {
            clearMdcInfo();
        }
        // Reached only for IN_PROGRESS, meaning nothing terminal happened and the engine should
        // call again after the callback interval.
        return false;
    }

    /**
     * Step, reference and workflow ids are set from the engine models after mapping, so values of
     * the same names in the raw input are always overwritten.
     */
    private INPUT transformInput(Map<String, Object> inputData, WorkflowModel workflow, TaskModel task) {
        // Transform input to our object
        try {
            INPUT input = IO_MAPPER.convertValue(inputData, inputType());
            input.setStepId(task.getTaskId());
            input.setStepReferenceName(task.getReferenceTaskName());

            if (task.getWorkflowTask() != null) {
                input.setStepDescription(task.getWorkflowTask().getDescription());
            }

            if (workflow != null) {
                input.setTaskId(workflow.getWorkflowId());
                input.setCorrelationId(workflow.getCorrelationId());
            }
            return input;
        } catch (Exception e) {
            throw new StepExecutionException("Failed to transform task input data to object", e);
        }
    }

    /**
     * Protected so subclasses can change how the stored intermediate value is rebuilt, for example
     * for generic types the class token cannot express.
     */
    protected INTERMEDIATE_OUTPUT transformIntermediateOutput(Object intermediateOutputData) {
        try {
            return IO_MAPPER.convertValue(intermediateOutputData, intermediateOutputType());
        } catch (Exception e) {
            throw new StepExecutionException("Failed to transform intermediate output data to object", e);
        }
    }

    /**
     * Adds a failure step message using intermediate output details. This is used when the check operation returns CheckStatus.FAILED.
     *
     * @param intermediateOutput The intermediate output containing failure details
     * @param workflow The workflow model
     * @param task The task model
     */
    protected void addFailureStepMessage(INTERMEDIATE_OUTPUT intermediateOutput, WorkflowModel workflow, TaskModel task) {
        String errorDetail = getFailureDetailsFromIntermediateOutput(intermediateOutput);
        String referenceCode = generateReferenceCode();
        String stepName = task.getReferenceTaskName() != null ? task.getReferenceTaskName() : "unknown";

        log.error("Async step failed - Step: {}, Reference Code: {}, Detail: {}", stepName, referenceCode, errorDetail);

        // Create a default message detail with reference code and step name
        final Map<String, Object> arguments = new HashMap<>();
        arguments.put(REF_CODE_KEY, referenceCode);
        arguments.put("stepName", stepName);

        // Use the asyncStepFailed message key that requires referenceCode and stepName arguments
        final MessageDetail messageDetail = LocalizableMessageKey.VCF_LCM_TASK_ORCHESTRATOR_ASYNC_STEP_FAILED.withArguments(arguments).buildMessageDetail();
        addStepMessage(workflow, task, new TaskLogPayload(TaskMessageLevel.ERROR, messageDetail));
    }

    /**
     * Gets failure details from intermediate output by converting the entire output to a JSON string.
     *
     * @param intermediateOutput The intermediate output containing failure details
     * @return A string representation of the failure details
     */
    private String getFailureDetailsFromIntermediateOutput(INTERMEDIATE_OUTPUT intermediateOutput) {
        // A null intermediate output is reported as the text "null" rather than passed to the JSON
        // conversion.
        if (intermediateOutput == null) {
            return "null";
        }

        try {
            // Convert the intermediate output to JSON string with masked sensitive data
            return JsonUtils.toJsonMaskedString(intermediateOutput);
        } catch (Exception exception) {
            log.warn("Failed to convert intermediate output to json string", exception);
            // If conversion fails, just return a simple string representation
            return "Intermediate output conversion failed";
        }
    }
}
