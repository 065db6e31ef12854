/*
 * Runs as a synchronous step that asks PropagateSddcMgrDataToVcfaService to push SDDC Manager
 * endpoints to VCFA. When a component spec is supplied, propagation happens only if that spec
 * contains a VCFA endpoint. With no spec at all, propagation always runs. The step produces no
 * output value.
 */
package com.elberen.vcf.lcm.fleet.build.action;

import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.service.PropagateSddcMgrDataToVcfaService;
import com.elberen.vcf.lcm.fleet.build.util.VcfaHelper;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.Objects;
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
public class PropagateSddcMgrsDataToVcfaAction extends AbstractSyncStep<PropagateSddcMgrsDataToVcfaAction.Input, Void> {

    /**
     * Shared by the base step constructor and name(), so the step is registered and reported under
     * one string.
     */
    public static final String TASK_NAME = "PROPAGATE_SDDCMGRS_DATA_TO_VCFA_TASK";

    private final PropagateSddcMgrDataToVcfaService propagateSddcMgrDataToVcfaService;

    public PropagateSddcMgrsDataToVcfaAction(final PropagateSddcMgrDataToVcfaService propagateSddcMgrDataToVcfaService) {
        super(TASK_NAME);
        this.propagateSddcMgrDataToVcfaService = propagateSddcMgrDataToVcfaService;
    }

    @Getter
    @Setter
    @Builder
    @ToString
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        private UUID sddcLcmId;
        ComponentSpecs componentSpecs;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    protected Void execute(Input input) {
        // A null spec skips this check, so the service is still called; only a present spec that
        // lacks a VCFA endpoint stops the step early.
        if (Objects.nonNull(input.getComponentSpecs())) {
            RemoteEndpoint vcfaEndpoint = VcfaHelper.extractVcfaEndpoint(input.getComponentSpecs());
            if (Objects.isNull(vcfaEndpoint)) {
                log.debug("VCFA component is not found in the install components spec, skipping SDDC Manager data propagation");
                // As a Void step it returns null on both paths, so its outcome shows only in the
                // logs and the service's side effects.
                return null;
            }
        }
        // Called with no arguments; which SDDC Managers and which VCFA are involved is decided
        // inside the service, not by this step's input.
        propagateSddcMgrDataToVcfaService.propagateSddcManagerEndpointsToVcfa();
        return null;
    }

    public String name() {
        return TASK_NAME;
    }
}
