/*
 * Runs as a synchronous step that maps a component id to the SDDC LCM id stored for that component
 * in the repository. The resolved id is returned in the output for later steps.
 */
package com.elberen.vcf.lcm.fleet.build.action;

import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.UUID;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ResolveComponentSddcLcmAction
        extends AbstractSyncStep<ResolveComponentSddcLcmAction.Input, ResolveComponentSddcLcmAction.Output> {

    /**
     * Passed to the base step constructor and returned by name(), giving the step one identifying
     * string.
     */
    public static final String TASK_NAME = "RESOLVE_COMPONENT_SDDC_LCM_TASK";
    
    private final ComponentRepoWrapper componentRepo;

    public ResolveComponentSddcLcmAction(ComponentRepoWrapper componentRepo) {
        super(TASK_NAME);
        this.componentRepo = componentRepo;
    }


    protected Class<Input> inputType() {
        return Input.class;
    }

    public String name() {
        return TASK_NAME;
    }

    /**
     * Checks that a component id is present, using the label "Component id" for the check's
     * message.
     */
    public void preValidate(Input param) {
        PluginUtils.checkNullParam(param.componentId, "Component id");
    }

    @Override
    public Output execute(Input param) {
        log.debug("Resolving SDDC LCM ID for component: {}", param.componentId);
        
        // The component is fetched by its id, and only its SDDC LCM id is read; no other fields
        // are used.
        com.elberen.vcf.lcm.fleet.build.api.model.Component component = componentRepo.findByComponentId(param.componentId);
        UUID sddcLcmId = component.getSddcLcmId();
        
        log.debug("Resolved SDDC LCM ID {} for component {}", sddcLcmId, param.componentId);
        
        // The output holds the resolved id exactly as stored on the component, without further
        // checks or changes.
        return Output.builder()
                .sddcLcmId(sddcLcmId)
                .build();
    }

    @Getter
    @Setter
    @Builder
    @ToString
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        UUID componentId;
    }

    @Getter
    @Setter
    @Builder
    @ToString
    @EqualsAndHashCode
    public static class Output {
        UUID sddcLcmId;
    }
}
