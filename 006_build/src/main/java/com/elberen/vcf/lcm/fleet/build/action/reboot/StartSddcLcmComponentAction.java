/*
 * Starts one component managed by an SDDC LCM instance as a synchronous orchestrator step. execute
 * submits a START action through SddcLcmClientService and keeps the returned task id as a sub-task
 * of the running orchestrator task. It then blocks until the remote task finishes, polling at the
 * configured interval up to the configured timeout. Properties under sddc.component.start set that
 * polling, separately from the restart step's keys.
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

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class StartSddcLcmComponentAction extends AbstractSyncStep<StartSddcLcmComponentAction.Input, Void> {

    public static final String TASK_NAME = "START_SDDC_LCM_COMPONENT_TASK";

    private final SddcLcmClientService sddcLcmClientService;
    private final int taskPollingIntervalSeconds;
    private final int taskPollingTimeoutMinutes;

    /**
     * With the defaults, 180 minutes at one poll per 15 seconds gives 180 * 60 / 15 = 720 polls.
     */
    public StartSddcLcmComponentAction(SddcLcmClientService sddcLcmClientService,
                                       @Value("${sddc.component.start.polling.interval.seconds:15}") int taskPollingIntervalSeconds,
                                       @Value("${sddc.component.start.polling.timeout.minutes:180}") int taskPollingTimeoutMinutes) {
        super(TASK_NAME);
        this.sddcLcmClientService = sddcLcmClientService;
        this.taskPollingIntervalSeconds = taskPollingIntervalSeconds;
        this.taskPollingTimeoutMinutes = taskPollingTimeoutMinutes;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    public String name() {
        return TASK_NAME;
    }

    /**
     * Only componentId goes through the null check; sddcLcmId is not validated.
     */
    public void preValidate(Input param) {
        PluginUtils.checkNullParam(param.componentId, "SDDC Component id");
    }

    @Override
    public Void execute(Input param) {
        log.info(String.format("Starting %s component in SDDC LCM %s", param.componentId, param.sddcLcmId));
        // The orchestrator task id is passed along with the action, and the returned TaskModel's
        // id is the one recorded and waited on below.
        TaskModel task = sddcLcmClientService.performActionOnComponent(param.sddcLcmId, param.componentId, ComponentActionType.START, param.getTaskId());
        UUID taskId = task.getId();
        log.info("SDDC LCM component start task started with ID: {}", taskId);
        // Recording happens before the wait, so the sub-task id is kept even if waiting throws;
        // null ids fail inside Map.of or List.of.
        setTaskVariables(param.getTaskId(), Collections.singletonMap("subTaskIds", Map.of(param.getStepId(), List.of(taskId))));
        sddcLcmClientService.waitForTask(param.sddcLcmId, taskId, taskPollingIntervalSeconds, taskPollingTimeoutMinutes);
        log.info("SDDC LCM component start task {} completed successfully", taskId);
        return null;
    }

    @Data
    @Builder
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        UUID componentId;
        UUID sddcLcmId;
    }
}
