/*
 * Runs one synchronous orchestrator step that pushes a component configuration change to the SDDC
 * LCM instance owning that component, then blocks until the remote task finishes. execute
 * validates the input and loads the component to get its SDDC LCM id and component type. It
 * resolves the form-factor sizing for that type, converts the fleet spec with
 * SddcLcmComponentConfigUpdateSpecAssembler, and submits it. The returned remote task id is stored
 * in the parent task's variables before the step waits on it, using the configured polling
 * interval and timeout.
 */
package com.elberen.vcf.lcm.fleet.build.action.reconfig;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfigUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.capacity.ComponentRequirementsUtil;
import com.elberen.vcf.lcm.fleet.build.capacity.model.DeploymentComponent;
import com.elberen.vcf.lcm.fleet.build.capacity.model.VmSizingInfo;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class UpdateSddcLcmComponentConfigAction extends AbstractSyncStep<UpdateSddcLcmComponentConfigAction.Input, Void> {

    public static final String TASK_NAME = "UPDATE_SDDC_LCM_COMPONENT_CONFIG_TASK";

    private final SddcLcmClientService sddcLcmClientService;

    private final ComponentRepoWrapper componentRepo;

    /**
     * Both polling values come from properties: by default 15 seconds between checks and 390
     * minutes (6.5 hours) in all. Both are passed unchanged to waitForTask.
     */
    private final int taskPollingIntervalSeconds;

    private final int taskPollingTimeoutMinutes;

    public String name() {
        return TASK_NAME;
    }

    @Data
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @EqualsAndHashCode(callSuper = true)
    @ToString
    public static class Input extends BaseStepInput {
        UUID componentId;
        ComponentConfigUpdateSpec componentConfigUpdateSpec;
    }

    public UpdateSddcLcmComponentConfigAction(SddcLcmClientService sddcLcmClientService,
            ComponentRepoWrapper componentRepo,
            @Value("${update.component.config.task.polling.interval.seconds:15}") int taskPollingIntervalSeconds,
            @Value("${update.component.config.task.polling.timeout.minutes:390}") int taskPollingTimeoutMinutes) {
        super(TASK_NAME);
        this.sddcLcmClientService = sddcLcmClientService;
        this.componentRepo = componentRepo;
        this.taskPollingIntervalSeconds = taskPollingIntervalSeconds;
        this.taskPollingTimeoutMinutes = taskPollingTimeoutMinutes;
    }

    private void preValidate(Input param) {
        PluginUtils.checkNullParam(param.componentId, "SDDC Component id");
        PluginUtils.checkNullParam(param.componentConfigUpdateSpec, "SDDC Component config update spec");
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    public Void execute(Input param) {
        // Validation runs first, before the repository lookup reads componentId.
        preValidate(param);

        com.elberen.vcf.lcm.fleet.build.api.model.Component component = componentRepo.findByComponentId(param.componentId);
        UUID sddcLcmId = component.getSddcLcmId();

        log.info("Updating component {} config in SDDC LCM {}", param.componentId, sddcLcmId);

        // The component type string selects the deployment component, whose sizing data type is
        // the key into the sizing definitions.
        DeploymentComponent deploymentComponent =
                DeploymentComponent.fromComponentTypeString(component.getComponentType());

        // A missing sizing definition for this component type passes null into the OVA node-size
        // mapping.
        VmSizingInfo.FormFactorSize componentSizes = ComponentRequirementsUtil.getVmSizingInfo()
                .getSizingDefinitions().get(deploymentComponent.getComponentSizingDataType());
        // The parent orchestrator task id is passed along with the converted spec.
        TaskModel task = sddcLcmClientService.updateComponentConfig(sddcLcmId, param.componentId,
                SddcLcmComponentConfigUpdateSpecAssembler.toSddcComponentConfigUpdateSpec(
                        param.componentConfigUpdateSpec, componentSizes),
                param.getTaskId());
        UUID taskId = task.getId();
        log.info("SDDC LCM component config update task started with ID: {}", taskId);

        // Records the remote task id under subTaskIds, keyed by this step's id and held in a
        // one-element list, before the blocking wait starts.
        setTaskVariables(param.getTaskId(),
                Collections.singletonMap("subTaskIds", Map.of(param.getStepId(), List.of(taskId))));

        sddcLcmClientService.waitForTask(sddcLcmId, taskId, this.taskPollingIntervalSeconds,
                this.taskPollingTimeoutMinutes);

        log.info("SDDC LCM component config update task {} completed successfully", taskId);

        // The output type is Void, so the step returns null once waitForTask returns.
        return null;
    }

}
