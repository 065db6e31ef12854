/*
 * Shuts down one component managed by an SDDC LCM instance as a synchronous orchestrator step. It
 * follows the same flow as the start and restart steps: validate the component id, request a
 * SHUTDOWN action, record the remote task id on the parent task, then wait for it. Unlike them it
 * holds no polling settings and calls the two-argument waitForTask, which leaves the interval and
 * timeout to the service.
 */
package com.elberen.vcf.lcm.fleet.build.action.reboot;

import com.elberen.vcf.lcm.fleet.build.action.ComponentActionType;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class ShutdownSddcLcmComponentAction extends AbstractSyncStep<ShutdownSddcLcmComponentAction.Input, Void> {

    public static final String TASK_NAME = "SHUTDOWN_SDDC_LCM_COMPONENT_TASK";

    private final SddcLcmClientService sddcLcmClientService;

    public ShutdownSddcLcmComponentAction(SddcLcmClientService sddcLcmClientService) {
        super(TASK_NAME);
        this.sddcLcmClientService = sddcLcmClientService;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    public String name() {
        return TASK_NAME;
    }

    /**
     * Only componentId is null-checked; sddcLcmId reaches the service as given.
     */
    public void preValidate(Input param) {
        PluginUtils.checkNullParam(param.componentId, "SDDC Component id");
    }

    @Override
    public Void execute(Input param) {
        log.info(String.format("Shutting down %s component in SDDC LCM %s", param.componentId, param.sddcLcmId));
        TaskModel task = sddcLcmClientService.performActionOnComponent(param.sddcLcmId, param.componentId, ComponentActionType.SHUTDOWN, param.getTaskId());
        UUID taskId = task.getId();
        log.info("SDDC LCM component shutdown task started with ID: {}", taskId);
        // The id is recorded before waiting, so it exists even when waitForTask throws; a null
        // step id or task id makes Map.of or List.of throw.
        setTaskVariables(param.getTaskId(), Collections.singletonMap("subTaskIds", Map.of(param.getStepId(), List.of(taskId))));
        sddcLcmClientService.waitForTask(param.sddcLcmId, taskId);
        log.info("SDDC LCM component shutdown task {} completed successfully", taskId);
        return null;
    }

    @Data
    @Builder
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        /**
         * Both ids are package-private fields set through the Lombok builder; execute reads them
         * directly rather than through getters.
         */
        UUID componentId;
        UUID sddcLcmId;
    }
}
