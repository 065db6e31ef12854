/*
 * Starts one INSTALL_SDDC_COMPONENTS_WORKFLOW sub-workflow per secondary SDDC LCM and waits for
 * all of them as an asynchronous orchestrator step. The start phase checks the input, launches
 * every sub-workflow under the current task, and records the started task IDs against this step's
 * ID. Later check phases read those IDs back and poll them together. The complete phase only logs
 * the outcome. Both polling and completion read the same step-ID-keyed map produced at start.
 */
package com.elberen.vcf.lcm.fleet.build.action.install;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.workflow.InstallSddcComponentsWorkflow;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.TaskException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.elberen.vcf.lcm.task.orchestrator.util.TaskOrchestratorHelper;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Action step that installs components on secondary SDDC LCM instances.
 * Starts sub-workflows in parallel for each secondary SDDC LCM using the
 * INSTALL_SDDC_COMPONENTS_WORKFLOW pipeline.
 */
@Slf4j
@Component
public class InstallSecondarySddcsComponentsAction
        extends AbstractAsyncStep<InstallSecondarySddcsComponentsAction.Input, InstallSecondarySddcsComponentsAction.IntermediateOutput, Void> {

    /**
     * Serves as the step name given to the base class and is also what name() returns.
     */
    public static final String TASK_NAME = "INSTALL_SECONDARY_SDDCS_COMPONENTS_TASK";
    /**
     * Starts the sub-workflows and polls their status. It is injected lazily so that building this
     * bean does not require the helper to be ready yet.
     */
    private final TaskOrchestratorHelper taskOrchestratorHelper;

    @Data
    @Builder
    @EqualsAndHashCode(callSuper = true)
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"sddcLcmIdToComponentSpecs"})))
    public static class Input extends BaseStepInput {
        // Each key is a secondary SDDC LCM ID and its value holds the components to install there.
        // One sub-workflow is started per entry.
        Map<UUID, ComponentSpecs> sddcLcmIdToComponentSpecs;
    }

    @Data
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"stepIdToSubTaskIds"})))
    public static class IntermediateOutput {
        // Holds a single entry whose key is this step's ID and whose value lists the started
        // sub-workflow task IDs, in the map's iteration order.
        Map<String, List<UUID>> stepIdToSubTaskIds;
    }

    public InstallSecondarySddcsComponentsAction(
            @Lazy final TaskOrchestratorHelper taskOrchestratorHelper,
            @Value("${secondary.sddc.install.wf.polling.interval.seconds:30}") final int taskPollingIntervalSeconds) {
        super(TASK_NAME);
        this.taskOrchestratorHelper = taskOrchestratorHelper;
        // Makes the base step wait this many seconds between check calls, 30 by default.
        this.callbackAfterSeconds = taskPollingIntervalSeconds;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    protected Class<IntermediateOutput> intermediateOutputType() {
        return IntermediateOutput.class;
    }

    @Override
    protected Void complete(final Input input, final IntermediateOutput intermediateOutput) {
        List<UUID> subWorkflowTaskIds = getSubWorkflowTaskIds(input, intermediateOutput);
        if (subWorkflowTaskIds != null && !subWorkflowTaskIds.isEmpty()) {
            log.info("Completed installation on all {} secondary SDDC LCM(s)", subWorkflowTaskIds.size());
        } else {
            log.info("No secondary SDDC LCMs had components installed");
        }
        return null;
    }

    @Override
    protected CheckStatus check(final Input input, final IntermediateOutput intermediateOutput) {
        // An empty list, from an empty input or a missing entry, reports COMPLETED straight away
        // without asking the orchestrator.
        List<UUID> subWorkflowTaskIds = getSubWorkflowTaskIds(input, intermediateOutput);
        if (subWorkflowTaskIds != null && !subWorkflowTaskIds.isEmpty()) {
            return taskOrchestratorHelper.checkAllTasks(subWorkflowTaskIds);
        }
        log.debug("No secondary SDDC LCMs to check");
        return CheckStatus.COMPLETED;
    }

    @Override
    protected IntermediateOutput start(final Input input) {
        // Runs before execute, so the input is validated before any sub-workflow is launched.
        preValidate(input);
        IntermediateOutput output = execute(input);

        // Write all sub-workflow IDs to a single task variable in one call
        if (output.getStepIdToSubTaskIds() != null && !output.getStepIdToSubTaskIds().isEmpty()) {
            // For an empty input the map still holds the step ID with an empty list, so this write
            // still happens.
            setTaskVariables(input.getTaskId(), Collections.singletonMap("subTaskIds", output.getStepIdToSubTaskIds()));
        }
        return output;
    }

    public String name() {
        return TASK_NAME;
    }

    public void preValidate(final Input input) {
        // Validates the map through the shared null-check helper. execute also treats a null or
        // empty map as having nothing to install.
        PluginUtils.checkNullParam(input.sddcLcmIdToComponentSpecs,
                "Secondary SDDC component specs");
    }

    public IntermediateOutput execute(final Input input) {
        List<UUID> subWorkflowTaskIds = new ArrayList<>();
        Map<UUID, ComponentSpecs> sddcLcmIdToComponentSpecs = input.getSddcLcmIdToComponentSpecs();

        if (sddcLcmIdToComponentSpecs == null || sddcLcmIdToComponentSpecs.isEmpty()) {
            log.info("No secondary SDDC LCMs to install components on");
            // Map.of needs a non-null step ID. The result has the same shape as the non-empty
            // case, so check and complete handle both alike.
            return IntermediateOutput.builder()
                    .stepIdToSubTaskIds(Map.of(input.getStepId(), subWorkflowTaskIds))
                    .build();
        }

        log.info("Starting installation on {} secondary SDDC LCM(s) in parallel via sub-workflows",
                sddcLcmIdToComponentSpecs.size());

        sddcLcmIdToComponentSpecs.forEach((sddcLcmId, componentSpecs) -> {
            try {
                log.info("Preparing installation for secondary SDDC LCM: {} ({} component(s))",
                        sddcLcmId, componentSpecs.getComponentSpecs().size());

                InstallSddcComponentsWorkflow.Input workflowInput = InstallSddcComponentsWorkflow.Input.builder()
                        .sddcLcmId(sddcLcmId)
                        .componentSpecs(componentSpecs)
                        .build();

                log.info("Starting sub-workflow {} for secondary SDDC LCM: {}",
                        "INSTALL_SDDC_COMPONENTS_WORKFLOW", sddcLcmId);

                TaskModel subWorkflowTask = taskOrchestratorHelper
                        .startSystemWorkflow("INSTALL_SDDC_COMPONENTS_WORKFLOW", workflowInput, input.getTaskId());

                log.info("Sub-workflow started with task ID: {} for secondary SDDC LCM: {}",
                        subWorkflowTask.getId(), sddcLcmId);
                subWorkflowTaskIds.add(subWorkflowTask.getId());

            } catch (Exception e) {
                log.error("Failed to start sub-workflow for secondary SDDC LCM: {}", sddcLcmId, e);
                // The first failure ends the loop, so no sub-workflows are started for entries
                // after it. Because the exception propagates out of start, no output or task
                // variable is recorded either.
                throw new TaskException(
                        LocalizableMessageKey.VCF_LCM_FAILED_TO_START_SECONDARY_SDDC_LCM_INSTALL,
                        new Object[]{sddcLcmId});
            }
        });

        log.info("Started {} parallel installation sub-workflow(s) for secondary SDDC LCMs",
                subWorkflowTaskIds.size());

        return IntermediateOutput.builder()
                .stepIdToSubTaskIds(Map.of(input.getStepId(), subWorkflowTaskIds))
                .build();
    }

    private List<UUID> getSubWorkflowTaskIds(final Input input, final IntermediateOutput intermediateOutput) {
        // This never returns null. A null map gives an empty Optional, and a missing step-ID key
        // makes map() yield an empty Optional too, so both cases fall back to an empty list.
        return Optional.ofNullable(intermediateOutput.getStepIdToSubTaskIds())
                .map(ids -> ids.get(input.getStepId()))
                .orElse(Collections.emptyList());
    }
}
