/*
 * Runs as a synchronous orchestration step that finds the VCFA endpoint inside the supplied
 * install components, looks up the matching VCFA component in the repository by that endpoint's
 * address and the VCFA component type, and, when the component's version supports it, creates a
 * service account and saves its credentials. A null component spec is rejected before any work is
 * done. A missing endpoint or a missing repository entry is only logged and skipped. The extracted
 * endpoint, which may be null, is returned in the output for later steps.
 */
package com.elberen.vcf.lcm.fleet.build.action;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.exception.InvalidInputException;
import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.util.VcfaHelper;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.Optional;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Task responsible for extracting VCFA information from install components
 * and persisting it to the component inventory.
 */
@Slf4j
@Component
public class PersistVcfaInfoAction extends AbstractSyncStep<PersistVcfaInfoAction.Input, PersistVcfaInfoAction.Output> {

    /**
     * Passed to the base step constructor and also returned by name(), so both identify the step
     * with the same string.
     */
    public static final String TASK_NAME = "PERSIST_VCFA_INFO_TASK";

    private final VcfaHelper vcfaHelper;

    private final ComponentRepoWrapper componentRepo;

    public PersistVcfaInfoAction(VcfaHelper vcfaHelper, ComponentRepoWrapper componentRepo) {
        super(TASK_NAME);
        this.vcfaHelper = vcfaHelper;
        this.componentRepo = componentRepo;
    }

    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    protected Output execute(Input param) {
        // Throws InvalidInputException when installComponents is null, before extraction reads it.
        preValidate(param);

        RemoteEndpoint vcfaRemoteEndpoint = VcfaHelper.extractVcfaEndpoint(param.installComponents);

        if (vcfaRemoteEndpoint != null) {
            // Find VCFA component in repository by FQDN
            Optional<com.elberen.vcf.lcm.fleet.build.api.model.Component> vcfaComponentOpt = componentRepo.findFirstByFqdnAndComponentType(
                    vcfaRemoteEndpoint.getAddress(), ComponentType.VCFA.name());
            if (vcfaComponentOpt.isPresent()) {
                com.elberen.vcf.lcm.fleet.build.api.model.Component vcfaComponent = vcfaComponentOpt.get();
                // Create VCFA service account and persist credentials only when the VCFA version supports it
                if (vcfaHelper.isVcfaServiceAccountSupported(vcfaComponent.getVersion())) {
                    // The account is created from the component's SDDC LCM id and its own id. Its
                    // returned username and password are then saved under the component id as a
                    // string, so creation must come before saving.
                    var vcfaServiceAccount = vcfaHelper.createVcfaServiceAccount(vcfaComponent.getSddcLcmId(), vcfaComponent.getId());
                    vcfaHelper.saveVcfaServiceAccount(vcfaServiceAccount.getUsername(), vcfaServiceAccount.getPassword(), vcfaComponent.getId().toString());
                } else {
                    log.info("VCFA version is {}, skipping service account creation and persist admin credentials", vcfaComponent.getVersion());
                }
                // Logged on both branches above, including when service account creation was
                // skipped because of the version.
                log.info("Persisted VCFA {} credential details in the inventory", vcfaRemoteEndpoint.getAddress());
            } else {
                log.warn("VCFA component {} not found in the component repository", vcfaRemoteEndpoint.getAddress());
            }
        } else {
            log.info("No VCFA details found, skipping the VCFA details persist");
        }

        // The endpoint is returned even when no repository match was found; it is null only when
        // the install components held no VCFA endpoint.
        return Output.builder()
                .vcfaEndpoint(vcfaRemoteEndpoint)
                .build();
    }

    public String name() {
        return TASK_NAME;
    }

    /**
     * Only the spec itself is checked here; a spec without a VCFA endpoint is treated by execute
     * as a skip rather than an error.
     */
    private void preValidate(Input param) {
        if (param.installComponents == null) {
            log.error("Missing required SDDC Install or Import Components");
            throw new InvalidInputException("installComponents", param.installComponents);
        }
    }

    @Getter
    @Setter
    @Builder
    @ToString
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {
        ComponentSpecs installComponents;
    }

    @Getter
    @Setter
    @Builder
    @ToString
    @EqualsAndHashCode
    public static class Output {
        RemoteEndpoint vcfaEndpoint;
    }
}
