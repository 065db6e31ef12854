package com.elberen.vcf.lcm.task.orchestrator.sdk.step;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.lcm.errorframework.exception.LcmRestControllerException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.StepExecutionException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.TaskException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskMessageLevel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.netflix.conductor.core.execution.WorkflowExecutor;
import com.netflix.conductor.model.TaskModel;
import com.netflix.conductor.model.WorkflowModel;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * A base class for synchronous steps.
 *
 * @param <INPUT>  - task input type
 * @param <OUTPUT> - return type of execute method
 */
@Slf4j
public abstract class AbstractSyncStep<INPUT extends BaseStepInput, OUTPUT> extends AbstractStep {

    public AbstractSyncStep(String stepName) {
        super(stepName);
    }

    /**
     * Should always return input type. Makes to easier to use strongly typed input.
     *
     * @return Input type for this task
     */
    protected abstract Class<INPUT> inputType();

    /**
     * Executes the task using the input and returns the output. Output is passed to
     * conductor as is.
     *
     * @param input - inputs.
     */
    protected abstract OUTPUT execute(INPUT input) throws Exception;

    /**
     * Called to retry the task. Use the inputs passed.
     * By default, delegates to {@link #execute(BaseStepInput)}. You can always override this method to customize it.
     * @param input                 - Inputs
     * @return Task output, which is passed to next task
     */
    protected OUTPUT retry(INPUT input) throws Exception {
        log.debug("Sync step retried with input: {}", JsonUtils.toJsonMaskedString(input));
        return execute(input);
    }


    @Override
    public void start(WorkflowModel workflow, TaskModel task, WorkflowExecutor workflowExecutor) {
        try {
            addMdcInfo(workflow, task);
            // Unlike the async step, input is transformed before the start log line, so a mapping
            // failure is reported without that debug entry.
            INPUT input = transformInput(task.getInputData(), workflow, task);
            log.debug("Starting {} from workflow {} with input {}", task.getTaskDefName(), task.getWorkflowType(), JsonUtils.toJsonMaskedString(task.getInputData()));

            // Check skipIf condition
            String skipIfCondition = input.getSkipIf();
            if (StringUtils.hasText(skipIfCondition) && shouldSkipStep(skipIfCondition)) {
                handleSkippedStep(task, skipIfCondition, input.getStepId());
                return;
            }

            // Check if retry is happening
            OUTPUT output;
            if (task.getRetryCount() > 0) {
                log.info("Retry requested on step: {} with retryCount {}", task.getReferenceTaskName(), task.getRetryCount());

                // Call retry method
                output = retry(input);
            } else {
                log.info("Starting step: {}:{} from workflow {}", task.getTaskDefName(), task.getReferenceTaskName(), task.getWorkflowType());
                output = execute(input);
            }
            // A null output converts to null, which is then set as the task output data.
            final Map<String, Object> outputData = transformOutput(output);

            log.debug("Completed {} from workflow {} with output {}", task.getTaskDefName(), task.getWorkflowType(), JsonUtils.toJsonMaskedString(outputData));
            task.setStatus(TaskModel.Status.COMPLETED);
            task.setOutputData(outputData);
        } catch (TaskException te) {
            if (CollectionUtils.isNotEmpty(te.getTaskLogPayloads())) {
                te.getTaskLogPayloads().forEach(tlp -> addStepMessage(workflow, task, tlp));
            }
            log.error("Failed with Task error", te);
            task.setStatus(TaskModel.Status.FAILED);
            task.setReasonForIncompletion(te.getLocalizedMessage());
        } catch (LcmRestControllerException e) {
            // Use the exception's message key when present, otherwise a generic server error
            MessageDetail messageDetail;
            if (e.getErrorMessageKey() != null) {
                messageDetail = e.getErrorMessageKey().withArguments(e.getMessageArguments()).buildMessageDetail();
            } else {
                messageDetail = LocalizableMessageKey.VCF_LCM_500_GENERIC_SERVER_ERROR.withArguments().buildMessageDetail();
            }

            this.addStepMessage(workflow, task, new TaskLogPayload(TaskMessageLevel.ERROR, messageDetail));
            log.error("Failed with {} error", e.getClass().getSimpleName(), e);
            task.setStatus(TaskModel.Status.FAILED);
            // The reason for incompletion uses the localized message text, not the exception
            // message as in the other branches.
            task.setReasonForIncompletion(messageDetail.getLocalizedMessage());
        } catch (Exception e) {
            task.setStatus(TaskModel.Status.FAILED);
            task.setReasonForIncompletion(e.getLocalizedMessage());
            handleStepException(e, workflow, task, "Failed to execute task");
        } finally {
            clearMdcInfo();
        }
    }

    /**
     * Same mapping as the async step: engine ids overwrite same-named input values, and any
     * failure is wrapped as StepExecutionException.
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
}
