/*
 * Runs a component scale-out on an SDDC LCM instance and blocks until that remote task ends.
 * execute validates the input and converts the fleet-model spec into the SDDC LCM client model. It
 * marks nodes owned by another SDDC LCM as monitor-only and starts the update through
 * SddcLcmClientService under the caller's task id. It then records the returned task id as a
 * sub-task of this step and polls the task with the configured interval and timeout.
 */
package com.elberen.vcf.lcm.fleet.build.action.scaleout;

import com.elberen.vcf.lcm.fleet.build.api.model.OvaComponentUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.OvaNodeSpec;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentUpdateSpec;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class ScaleoutSddcLcmComponentAction extends AbstractSyncStep<ScaleoutSddcLcmComponentAction.Input, Void> {
    public static final String TASK_NAME = "SCALEOUT_SDDC_LCM_COMPONENT_TASK";

    private final SddcLcmClientService sddcLcmClientService;

    /**
     * Seconds between status polls of the SDDC LCM task; 15 unless the property is set.
     */
    @Value("${sddc.scaleout.task.polling.interval.seconds:15}")
    private int taskPollingIntervalSeconds;

    /**
     * Upper bound on the wait in minutes, 200 by default; at the default 15-second interval that
     * is at most about 200*60/15 = 800 polls.
     */
    @Value("${sddc.scaleout.task.polling.timeout.minutes:200}")
    private int taskPollingTimeoutMinutes;

    @Data
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        /**
         * sddcLcmId both selects the instance that runs the update and is the id each node's own
         * SDDC LCM id is compared with.
         */
        UUID sddcLcmId;
        UUID componentId;
        com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec scaleoutSpec;
    }

    @Autowired
    public ScaleoutSddcLcmComponentAction(SddcLcmClientService sddcLcmClientService) {
        super(TASK_NAME);
        this.sddcLcmClientService = sddcLcmClientService;
    }

    public String name() {
        return TASK_NAME;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    private void preValidate(Input input) {
        PluginUtils.checkNullParam(input.sddcLcmId,
                "SDDC LCM id");
        PluginUtils.checkNullParam(input.componentId,
                "SDDC Component id");
        PluginUtils.checkNullParam(input.scaleoutSpec,
                "SDDC Component scale out spec");
    }

    @Override
    public Void execute(Input input) {
        preValidate(input);
        
        log.info("Scaling out {} component in SDDC LCM {}", input.componentId, input.sddcLcmId);
        com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentUpdateSpec sddcComponentUpdateSpec = 
                SddcLcmScaleoutSpecAssembler.toSddcComponentUpdateSpec(input.scaleoutSpec);
        // This must come after the conversion because it edits the converted SDDC spec in place.
        // It must come before updateComponent so the monitor-only modes are part of the request.
        markNonCollocatedOvaNodesForMonitoringOnly(input.sddcLcmId, input.scaleoutSpec, sddcComponentUpdateSpec);

        TaskModel task = sddcLcmClientService.updateComponent(input.sddcLcmId, input.componentId, sddcComponentUpdateSpec, input.getTaskId());
        UUID taskId = task.getId();
        log.info("SDDC LCM component scaleout task started with ID: {}", taskId);

        // Stored under "subTaskIds" as this step's id mapped to a one-element list, e.g. {stepId
        // -> [taskId]], and written before the wait starts. Map.of and List.of reject nulls, so a
        // null task id fails here.
        setTaskVariables(input.getTaskId(), Collections.singletonMap("subTaskIds",
                Map.of(input.getStepId(), List.of(taskId))));

        // execute returns only once waitForTask returns; what happens on a failed or timed-out
        // task is decided inside that service.
        sddcLcmClientService.waitForTask(input.sddcLcmId, taskId, taskPollingIntervalSeconds, taskPollingTimeoutMinutes);

        log.info("SDDC LCM component scaleout task {} completed successfully", taskId);

        return null;
    }

    /**
     * Pairs fleet and SDDC node specs by position, so the SDDC list must be in the same order and
     * at least as long as the fleet list, or next() throws NoSuchElementException. Example: with
     * component SDDC LCM A and fleet nodes owned by A, B and null, only the second SDDC node
     * becomes MONITOR_ONLY.
     */
    static void markNonCollocatedOvaNodesForMonitoringOnly(UUID componentSddcLcmId, 
                                                           com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec fleetComponentUpdateSpec, 
                                                           com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentUpdateSpec sddcLcmComponentUpdateSpec) {
        // For a fleet spec that is not OVA, the SDDC spec is left untouched.
        if (fleetComponentUpdateSpec instanceof OvaComponentUpdateSpec) {
            OvaComponentUpdateSpec fleetOvaComponentUpdateSpec = (OvaComponentUpdateSpec) fleetComponentUpdateSpec;
            com.elberen.vcf.lcm.sddc.build.api.client.model.OvaComponentUpdateSpec sddcOvaComponentUpdateSpec = sddcLcmComponentUpdateSpec.getOvaComponentUpdateSpec();

            Iterator<OvaNodeSpec> fleetNodeIterator = fleetOvaComponentUpdateSpec.getNodeSpecs().iterator();
            Iterator<com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSpec> sddcNodeIterator = sddcOvaComponentUpdateSpec.getNodeSpecs().iterator();

            while (fleetNodeIterator.hasNext()) {
                OvaNodeSpec fleetNodeSpec = fleetNodeIterator.next();
                com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSpec sddcNodeSpec = sddcNodeIterator.next();

                // A null node SDDC LCM id counts as local, so that node keeps the mode the
                // assembler gave it.
                if (fleetNodeSpec.getSddcLcmId() != null && !fleetNodeSpec.getSddcLcmId().equals(componentSddcLcmId)) {
                    // Nodes belonging to a different SDDC LCM are only monitored by this one.
                    sddcNodeSpec.setDeploymentMode(com.elberen.vcf.lcm.sddc.build.api.client.model.OvaNodeSpec.DeploymentModeEnum.MONITOR_ONLY);
                }
            }
        }
    }
}
