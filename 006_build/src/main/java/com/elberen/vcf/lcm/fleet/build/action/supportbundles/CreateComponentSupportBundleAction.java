/*
 * Starts generation of a component's support bundle on the SDDC LCM named in the input, then
 * tracks that remote work as one asynchronous step. start first checks the three required input
 * fields. It then converts the fleet bundle spec into the SDDC client spec and launches the remote
 * task. The new task's ID is recorded under this step's ID, both as a task variable and in the
 * intermediate output. check reads that list back with the same step ID and polls each remote task
 * on the same SDDC LCM, while complete returns nothing.
 */
package com.elberen.vcf.lcm.fleet.build.action.supportbundles;

import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentSupportBundleSpec;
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
 * Creates a bundle with logs related to the component.
 */
@Slf4j
@Component
public class CreateComponentSupportBundleAction extends AbstractAsyncStep<CreateComponentSupportBundleAction.Input,
        CreateComponentSupportBundleAction.IntermediateOutput, Void> {

    public static final String TASK_NAME = "CREATE_COMPONENT_SUPPORT_BUNDLE_TASK";

    private final SddcLcmClientService lcmClientService;
    /**
     * Injected through a lazy Spring proxy, so the helper bean is resolved when it is first used
     * rather than when this action is constructed.
     */
    private final TaskOrchestratorHelper taskOrchestratorHelper;

    public CreateComponentSupportBundleAction(SddcLcmClientService lcmClientService,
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
        // The list looked up here is the one execute stored for this step, holding exactly one ID.
        // The lambda fetches each task's state from the SDDC LCM given in the input, not from some
        // other instance.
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
        // All three values are rejected here, before any remote call. The spec must be present
        // because toSddcComponentSupportBundleSpec dereferences it.
        PluginUtils.checkNullParam(param.sddcLcmId, "SDDC LCM Id");
        PluginUtils.checkNullParam(param.componentId, "Component Id");
        PluginUtils.checkNullParam(param.componentSupportBundleSpec, "Component Support Bundle spec");
    }

    private IntermediateOutput execute(Input param) {
        log.info("Creating support bundle for component with ID: {}", param.getComponentId());

        TaskModel generateBundleTask = lcmClientService.generateComponentSupportBundle(
                param.getSddcLcmId(), param.getComponentId(),
                        toSddcComponentSupportBundleSpec(param.getComponentSupportBundleSpec()),
                param.getTaskId());
        // A missing ID fails the step at once, because this ID is the only handle check has for
        // polling the remote work.
        UUID taskId = Objects.requireNonNull(generateBundleTask.getId());
        // Map.of rejects a null key, so an input without a step ID fails here. For step "s1" the
        // map is {"s1" -> [taskId]}.
        Map<String, List<UUID>> stepIdToSubTaskIds = Map.of(param.getStepId(), List.of(taskId));
        // The same single-entry map is saved as the parent task's "subTaskIds" variable, matching
        // what the intermediate output carries.
        setTaskVariables(param.getTaskId(), Collections.singletonMap("subTaskIds", stepIdToSubTaskIds));

        log.info("SDDC LCM generate support bundle task started with ID: {}", taskId);
        return IntermediateOutput.builder().stepIdToSubTaskIds(stepIdToSubTaskIds).build();
    }

    private static ComponentSupportBundleSpec toSddcComponentSupportBundleSpec(
            com.elberen.vcf.lcm.fleet.build.api.model.ComponentSupportBundleSpec componentSupportBundleSpec) {
        ComponentSupportBundleSpec sddcSpec = new ComponentSupportBundleSpec();
        // The look-back window is the only value set on the SDDC spec.
        sddcSpec.setLookBackWindow(componentSupportBundleSpec.getLookBackWindow());
        return sddcSpec;
    }

    @Data
    @EqualsAndHashCode(callSuper = true)
    @Builder
    public static class Input extends BaseStepInput {
        UUID sddcLcmId;
        UUID componentId;
        com.elberen.vcf.lcm.fleet.build.api.model.ComponentSupportBundleSpec componentSupportBundleSpec;
    }

    @Data
    @Builder
    public static class IntermediateOutput {
        /**
         * Keyed by step ID, so check can pick out the remote task IDs that belong to its own step.
         */
        Map<String, List<UUID>> stepIdToSubTaskIds;
    }
}
