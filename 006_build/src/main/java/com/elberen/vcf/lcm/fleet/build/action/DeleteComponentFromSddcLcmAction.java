/*
 * Deletes one component from an SDDC LCM instance as an asynchronous orchestrator step. start
 * first checks whether the component can still be fetched. If it cannot, nothing is launched and
 * an empty map is returned; otherwise a remote delete is started and its task id is stored under
 * the step id, and that map is also saved as the "subTaskIds" task variable when the input has a
 * task id. check polls the recorded remote tasks through the orchestrator helper, and complete
 * only logs. check and complete both treat a null or empty map as a deletion that was skipped
 * because the component was already gone.
 */
package com.elberen.vcf.lcm.fleet.build.action;

import com.elberen.vcf.lcm.fleet.build.service.SddcLcmClientService;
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
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class DeleteComponentFromSddcLcmAction extends AbstractAsyncStep<DeleteComponentFromSddcLcmAction.Input, DeleteComponentFromSddcLcmAction.IntermediateOutput, Void> {

    public static final String TASK_NAME = "DELETE_COMPONENT_FROM_SDDC_LCM_TASK";
    private final SddcLcmClientService sddcLcmClientService;
    private final TaskOrchestratorHelper taskOrchestratorHelper;

    @Builder
    @Data
    @EqualsAndHashCode(callSuper = true)
    @ToString
    public static class Input extends BaseStepInput {
        /**
         * Identify the SDDC LCM instance and the component on it that should be removed.
         */
        UUID sddcLcmId;
        UUID componentId;
    }

    @Builder
    @Data
    @ToString
    public static class IntermediateOutput {
        UUID sddcLcmId;
        /**
         * Maps the step id to the ids of the remote delete tasks; it is empty when no delete was
         * started.
         */
        Map<String, List<UUID>> stepIdToSubTaskIds;
    }

    @Autowired
    public DeleteComponentFromSddcLcmAction(SddcLcmClientService sddcLcmClientService,
                                            @Lazy TaskOrchestratorHelper taskOrchestratorHelper) {
        super(TASK_NAME);
        this.sddcLcmClientService = sddcLcmClientService;
        this.taskOrchestratorHelper = taskOrchestratorHelper;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    protected Class<IntermediateOutput> intermediateOutputType() {
        return IntermediateOutput.class;
    }

    public String name() {
        return TASK_NAME;
    }

    @Override
    protected IntermediateOutput start(Input input) {
        Map<String, List<UUID>> stepIdToSubTaskIds = this.execute(input);
        // A skipped deletion returns an empty map, so no "subTaskIds" variable is written for it.
        // Inputs without a task id also skip this write.
        if (input.getTaskId() != null && !stepIdToSubTaskIds.isEmpty()) {
            this.setTaskVariables(input.getTaskId(), Collections.singletonMap("subTaskIds", stepIdToSubTaskIds));
        }
        return IntermediateOutput.builder()
                .sddcLcmId(input.getSddcLcmId())
                .stepIdToSubTaskIds(stepIdToSubTaskIds)
                .build();
    }

    Map<String, List<UUID>> execute(Input input) {
        // A failed lookup counts as absent too, so an unreachable instance leads to a skip rather
        // than an error from this step.
        if (!componentExistsInSddcLcm(input.getSddcLcmId(), input.getComponentId())) {
            log.debug("Component with id {} does not exist in sddcLcm with id {}, skipping deletion", 
                input.getComponentId(), input.getSddcLcmId());
            return Collections.emptyMap();
        }
        
        log.debug("Found component with id {} on sddcLcm {}. About to start delete component task", 
            input.getComponentId(), input.getSddcLcmId());
        var task = sddcLcmClientService.deleteComponent(input.getSddcLcmId(), input.getComponentId());
        
        log.info("Delete component workflow started with task ID {} for component {} on SDDC LCM {}", 
            task.getId(), input.getComponentId(), input.getSddcLcmId());
        
        // Map.of rejects null keys and values, so a null step id or task id throws here instead of
        // producing an entry.
        return Map.of(input.getStepId(), List.of(task.getId()));
    }

    @Override
    protected CheckStatus check(Input input, IntermediateOutput intermediateOutput) {
        // This is the same skip path that execute takes when the component is missing, so the step
        // reports completion at once without calling the remote side.
        if (intermediateOutput == null || 
            intermediateOutput.getStepIdToSubTaskIds() == null || 
            intermediateOutput.getStepIdToSubTaskIds().isEmpty()) {
            log.debug("No SDDC LCM task to check, component was already deleted");
            return CheckStatus.COMPLETED;
        }
        
        UUID sddcLcmId = intermediateOutput.getSddcLcmId();
        // The key must match the step id that execute used when it built the map. For a skipped
        // deletion this line is never reached.
        List<UUID> taskIds = intermediateOutput.getStepIdToSubTaskIds().get(input.getStepId());
        log.debug("Checking status of SDDC LCM tasks {} on SDDC LCM {}", taskIds, sddcLcmId);
        
        // The helper is given a lookup that fetches each task id from the same SDDC LCM instance
        // the delete was sent to.
        return taskOrchestratorHelper.checkAllRemoteTasks(taskIds, id -> sddcLcmClientService.getTask(sddcLcmId, id));
    }

    @Override
    protected Void complete(Input input, IntermediateOutput intermediateOutput) {
        if (intermediateOutput == null || 
            intermediateOutput.getStepIdToSubTaskIds() == null || 
            intermediateOutput.getStepIdToSubTaskIds().isEmpty()) {
            log.info("Component {} deletion from SDDC LCM {} was skipped (already deleted)", 
                input.getComponentId(), input.getSddcLcmId());
        } else {
            log.info("Successfully deleted component {} from SDDC LCM {} - tasks {}",
                input.getComponentId(), intermediateOutput.getSddcLcmId(), 
                intermediateOutput.getStepIdToSubTaskIds());
        }
        // The step's result type is Void, so there is no value to return.
        return null;
    }

    private boolean componentExistsInSddcLcm(UUID sddcLcmId, UUID componentId) {
        log.debug("Checking if component with id {} exists in sddcLcm with id {}", componentId, sddcLcmId);
        try {
            var component = sddcLcmClientService.getComponent(sddcLcmId, componentId);
            // A lookup that returns null is treated the same as a missing component.
            return component != null;
        } catch (Exception e) {
            // A failed lookup is treated as the component being gone already
            log.warn("Failed to get component with id {} from sddcLcm {}, assuming it has already been deleted", 
                componentId, sddcLcmId);
            return false;
        }
    }
}
