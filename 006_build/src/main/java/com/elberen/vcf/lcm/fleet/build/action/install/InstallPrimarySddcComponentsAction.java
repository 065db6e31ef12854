/*
 * Installs component specs on a primary SDDC LCM by starting a sub-workflow and later collecting
 * that sub-workflow's result as an asynchronous orchestrator step. start validates the input and
 * calls execute, which launches the sub-workflow and records its task id in an IntermediateOutput
 * map keyed by this step's id. check reports the status of that sub-task. complete reads the
 * sub-task's output to return the OPS Platform endpoint, if there is one. When there are no
 * component specs, nothing is started, and check and complete finish at once with a null endpoint.
 */
package com.elberen.vcf.lcm.fleet.build.action.install;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.workflow.InstallSddcComponentsWorkflow;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.TaskException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.elberen.vcf.lcm.task.orchestrator.util.TaskOrchestratorHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Workflow step that installs components on the primary SDDC LCM.
 * Starts InstallSddcComponentsWorkflow as a sub-workflow of the current task.
 */
@Slf4j
@Component
public class InstallPrimarySddcComponentsAction extends
    AbstractAsyncStep<InstallPrimarySddcComponentsAction.Input, InstallPrimarySddcComponentsAction.IntermediateOutput, InstallPrimarySddcComponentsAction.Output> {

    public static final String TASK_NAME = "INSTALL_PRIMARY_SDDC_COMPONENTS_TASK";

    private final TaskOrchestratorHelper taskOrchestratorHelper;

    public InstallPrimarySddcComponentsAction(
        @Lazy TaskOrchestratorHelper taskOrchestratorHelper,
        @Value("${primary.sddc.install.wf.polling.interval.seconds:30}") int taskPollingIntervalSeconds) {
        super(TASK_NAME);
        this.taskOrchestratorHelper = taskOrchestratorHelper;
        // Stored in the inherited callbackAfterSeconds field; the property falls back to 30 when
        // it is not set.
        this.callbackAfterSeconds = taskPollingIntervalSeconds;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    protected Class<IntermediateOutput> intermediateOutputType() {
        return IntermediateOutput.class;
    }

    @Override
    protected Output complete(Input input, IntermediateOutput intermediateOutput) {
        // Stays null unless the sub-workflow output carries an endpoint, so a null result means no
        // OPS Platform was installed.
        RemoteEndpoint opsEndpoint = null;

        // Extract OPS Platform endpoint from the sub-workflow output
        UUID subWorkflowTaskId = getSubWorkflowTaskId(input, intermediateOutput);
        // A null id means execute found no specs and started nothing, so there is no sub-workflow
        // output to extract.
        if (subWorkflowTaskId == null) {
            log.info("No components were installed on primary SDDC LCM: {}", input.getSddcLcmId());
            return Output.builder()
                .opsEndpoint(null)
                .build();
        }

        log.info("Completed installation on primary SDDC LCM: {} (sub-workflow task: {})", input.getSddcLcmId(),
            subWorkflowTaskId);

        // Reads the finished sub-task's output as the sub-workflow's Output type; a null result
        // falls through to the no-OPS branch below.
        InstallSddcComponentsWorkflow.Output subOutput = taskOrchestratorHelper.extractWorkflowOutput(
            subWorkflowTaskId, InstallSddcComponentsWorkflow.Output.class);

        if (subOutput != null && subOutput.getOpsEndpoint() != null) {
            opsEndpoint = subOutput.getOpsEndpoint();
            log.info("OPS Platform installed on primary SDDC: {} - endpoint: {}", input.getSddcLcmId(),
                opsEndpoint.getAddress());
        } else {
            log.info("No OPS Platform installed on primary SDDC: {}", input.getSddcLcmId());
        }

        return Output.builder()
            .opsEndpoint(opsEndpoint)
            .build();
    }
    
    @Override
    protected CheckStatus check(Input input, IntermediateOutput intermediateOutput) {
        // Check the sub-workflow task
        UUID subWorkflowTaskId = getSubWorkflowTaskId(input, intermediateOutput);
        // Nothing was started, so the step reports completion immediately instead of waiting on a
        // task.
        if (subWorkflowTaskId == null) {
            log.debug("No sub-workflow to check for primary SDDC LCM: {}", input.getSddcLcmId());
            return CheckStatus.COMPLETED;
        }
        // Wraps the single id in a list to reuse the multi-task check, and returns its status
        // unchanged.
        return taskOrchestratorHelper.checkAllTasks(Collections.singletonList(subWorkflowTaskId));
    }

    @Override
    protected IntermediateOutput start(Input input) {
        // Validation runs first, so a missing LCM id or spec object fails before any sub-workflow
        // is started.
        preValidate(input);
        IntermediateOutput output = execute(input);
        UUID subWorkflowTaskId = getSubWorkflowTaskId(input, output);
        if (subWorkflowTaskId != null) {
            // Copies the same step-id-to-sub-task map onto the parent task under "subTaskIds";
            // this is skipped when nothing was started.
            setTaskVariables(input.getTaskId(), Collections.singletonMap("subTaskIds", output.getStepIdToSubTaskIds()));
        }
        return output;
    }

    public String name() {
        return TASK_NAME;
    }

    private void preValidate(Input input) {
        PluginUtils.checkNullParam(input.sddcLcmId, "Primary SDDC LCM ID");
        PluginUtils.checkNullParam(input.componentSpecs, "Primary component specs");
    }

    /**
     * Returns an empty map when there is nothing to install; otherwise it returns a map from this
     * step's id to a one-element list, e.g. {stepA: [subTaskId]}.
     */
    public IntermediateOutput execute(Input input) {

        var componentSpecs = input.getComponentSpecs();
        // Both a null and an empty spec list count as nothing to install; the empty map later
        // makes getSubWorkflowTaskId return null.
        if (componentSpecs.getComponentSpecs() == null || componentSpecs.getComponentSpecs().isEmpty()) {
            log.info("No components to install on primary SDDC LCM: {}", input.getSddcLcmId());
            return IntermediateOutput.builder()
                .stepIdToSubTaskIds(Map.of())
                .build();
        }

        log.info("Starting installation on primary SDDC LCM: {}", input.getSddcLcmId());

        try {

            log.info("Converted {} component spec(s) for primary SDDC LCM installation",
                input.getComponentSpecs().getComponentSpecs().size());

            // Start InstallSddcComponentsWorkflow as sub-workflow
            InstallSddcComponentsWorkflow.Input subWorkflowInput =
                InstallSddcComponentsWorkflow.Input.builder()
                    .sddcLcmId(input.getSddcLcmId())
                    .componentSpecs(input.getComponentSpecs())
                    .build();

            String subWorkflowName = "INSTALL_SDDC_COMPONENTS_WORKFLOW";
            log.info("Starting sub-workflow {} for primary SDDC LCM: {}",
                subWorkflowName, input.getSddcLcmId());

            // The current task id is passed along with the workflow name and input when the
            // sub-workflow is started.
            var subWorkflowTask = taskOrchestratorHelper.startSystemWorkflow(
                subWorkflowName, subWorkflowInput, input.getTaskId());

            log.info("Sub-workflow started with task ID: {} for primary SDDC LCM: {}",
                subWorkflowTask.getId(), input.getSddcLcmId());

            return IntermediateOutput.builder()
                .stepIdToSubTaskIds(Map.of(input.getStepId(), List.of(subWorkflowTask.getId())))
                .build();

        } catch (Exception e) {
            // Logs the cause with its stack trace, because the TaskException thrown next carries
            // only the message key and the LCM id.
            log.error("Failed to start sub-workflow for primary SDDC LCM: {}", input.getSddcLcmId(), e);
            throw new TaskException(LocalizableMessageKey.VCF_LCM_FAILED_TO_START_PRIMARY_SDDC_LCM_INSTALL,
                new Object[] {input.getSddcLcmId()});
        }
    }

    // Returns the first sub-task id recorded for this step, or null if there is none
    private UUID getSubWorkflowTaskId(Input input, IntermediateOutput intermediateOutput) {
        // The lookup uses the input's step id, so the intermediate output must come from this same
        // step; a null map, a missing entry or an empty list all give null.
        if (intermediateOutput.getStepIdToSubTaskIds() == null) {
            return null;
        }
        List<UUID> subTaskIds = intermediateOutput.getStepIdToSubTaskIds().get(input.getStepId());
        if (CollectionUtils.isEmpty(subTaskIds)) {
            return null;
        }
        // Only the first id is used; execute never stores more than one.
        return subTaskIds.getFirst();
    }

    /**
     * The task id and step id used by this step are inherited from BaseStepInput.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @Builder
    public static class Input extends BaseStepInput {
        /**
         * Must be non-null; preValidate rejects a null value.
         */
        UUID sddcLcmId;
        /**
         * The wrapper must be non-null, but the list inside it may be null or empty, which means
         * nothing is installed.
         */
        ComponentSpecs componentSpecs;
    }

    @Data
    @Builder
    public static class IntermediateOutput {
        /**
         * Either empty or holding one entry for this step's id with a single sub-task id.
         */
        Map<String, List<UUID>> stepIdToSubTaskIds;
    }

    @Data
    @Builder
    public static class Output {
        /**
         * Null when no sub-workflow ran or when its output held no endpoint.
         */
        RemoteEndpoint opsEndpoint;
    }
}
