/*
 * Starts deletion of one support bundle of a component on a given SDDC LCM and tracks that remote
 * task as an asynchronous step. start checks that the LCM, component and bundle IDs are present,
 * requests the deletion and keeps the returned task ID under the step's ID. check later polls that
 * task through the same SDDC LCM until the helper reports a result. complete returns nothing.
 */
package com.elberen.vcf.lcm.fleet.build.action.supportbundles;

import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.elberen.vcf.lcm.task.orchestrator.util.TaskOrchestratorHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Deletes a support bundle with logs related to the component.
 */
@Slf4j
@Component
public class DeleteComponentSupportBundleAction extends AbstractAsyncStep<DeleteComponentSupportBundleAction.Input,
        DeleteComponentSupportBundleAction.IntermediateOutput, Void> {

    public static final String TASK_NAME = "DELETE_COMPONENT_SUPPORT_BUNDLE_TASK";

    private final SddcLcmClientService lcmClientService;
    private final TaskOrchestratorHelper taskOrchestratorHelper;

    public DeleteComponentSupportBundleAction(SddcLcmClientService lcmClientService,
                                              @Lazy TaskOrchestratorHelper taskOrchestratorHelper) {
        super(TASK_NAME);
        this.lcmClientService = lcmClientService;
        this.taskOrchestratorHelper = taskOrchestratorHelper;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    protected Class<IntermediateOutput> intermediateOutputType() {
        return IntermediateOutput.class;
    }

    @Override
    protected Void complete(Input input, IntermediateOutput intermediateOutput) {
        return null;
    }

    @Override
    protected CheckStatus check(Input input, IntermediateOutput intermediateOutput) {
        // Uses the list stored by execute for the same step ID. Each entry is resolved by asking
        // the SDDC LCM named in the input for that task.
        return taskOrchestratorHelper.checkAllRemoteTasks(intermediateOutput.getStepIdToSubTaskIds()
                .get(input.getStepId()), taskId -> lcmClientService.getTask(input.getSddcLcmId(), taskId));
    }

    @Override
    protected IntermediateOutput start(Input input) {
        preValidate(input);
        return execute(input);
    }

    public String name() {
        return TASK_NAME;
    }

    private void preValidate(Input param) {
        PluginUtils.checkNullParam(param.sddcLcmId, "SDDC LCM Id");
        PluginUtils.checkNullParam(param.componentId, "Component Id");
        // bundleId is a String rather than a UUID and is passed to the delete call unchanged.
        PluginUtils.checkNullParam(param.bundleId, "Support Bundle Id");
    }

    private IntermediateOutput execute(Input param) {
        log.info("Deleting support bundle with ID: {}, for component with ID: {}",
                param.getBundleId(), param.getComponentId());

        TaskModel deleteBundleTask = lcmClientService.deleteComponentSupportBundle(
                param.getSddcLcmId(), param.getComponentId(), param.getBundleId(), param.getTaskId());
        // The remote task ID is required, since without it check would have nothing to poll.
        UUID taskId = Objects.requireNonNull(deleteBundleTask.getId());
        // Holds one entry, step ID to a one-element list. Map.of throws if the step ID is null.
        Map<String, List<UUID>> stepIdToSubTaskIds = Map.of(param.getStepId(), List.of(taskId));
        // Stores the same map on the parent task under "subTaskIds", so the task variable and the
        // returned output agree.
        setTaskVariables(param.getTaskId(), Collections.singletonMap("subTaskIds", stepIdToSubTaskIds));

        log.info("SDDC LCM delete support bundle task started with ID: {}", taskId);
        return IntermediateOutput.builder().stepIdToSubTaskIds(stepIdToSubTaskIds).build();
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    @Builder
    public static class Input extends BaseStepInput {
        UUID sddcLcmId;
        UUID componentId;
        /**
         * The ID of the bundle to delete on the component named by componentId.
         */
        String bundleId;
    }

    @Data
    @Builder
    public static class IntermediateOutput {
        Map<String, List<UUID>> stepIdToSubTaskIds;
    }
}
