/*
 * Runs as a synchronous orchestration step that, for a component already in the inventory, creates
 * a VCFA service account through VcfaHelper and saves its username and password. It stops early
 * with null when the component id is null, the component is not in the inventory, the effective
 * type is not VCFA, credentials are already present, or the stored version does not support
 * service accounts. A type given in the input takes precedence over the stored type.
 */
package com.elberen.vcf.lcm.fleet.build.action;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.util.VcfaHelper;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentServiceAccount;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.Optional;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@Slf4j
public class PersistVcfaCredentialsAction
        extends AbstractSyncStep<PersistVcfaCredentialsAction.Input, Void> {

    /**
     * Passed to the superclass and returned by name().
     */
    public static final String TASK_NAME = "CREATE_PERSIST_VCFA_SERVICE_ACCOUNT_TASK";
    private final VcfaHelper vcfaHelper;

    private final ComponentRepoWrapper componentRepo;

    public PersistVcfaCredentialsAction(VcfaHelper vcfaHelper,
                                                     ComponentRepoWrapper componentRepo) {
        super(TASK_NAME);
        this.vcfaHelper = vcfaHelper;
        this.componentRepo = componentRepo;
    }

    @Override
    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    protected Void execute(Input input) {
        // Only the input object itself is required; a null componentId is logged and skipped, not
        // treated as an error.
        preValidate(input);

        if (input.getComponentId() == null) {
            log.info("Component ID is null, skipping VCFA credential persistence");
            return null;
        }

        Optional<com.elberen.vcf.lcm.fleet.build.api.model.Component> vcfaComponentOpt =
                componentRepo.findByComponentIdOptional(input.getComponentId());
        if (vcfaComponentOpt.isEmpty()) {
            log.warn("Component with ID {} not found in the inventory, " +
                    "skipping VCFA credential persistence", input.getComponentId());
            return null;
        }

        com.elberen.vcf.lcm.fleet.build.api.model.Component component = vcfaComponentOpt.get();
        // For example, a null input type with stored type VCFA proceeds, while an input type of
        // VCFA overrides any stored type.
        String componentType = input.getComponentType() != null
                ? input.getComponentType() : component.getComponentType();

        // The comparison with the enum name is exact and case-sensitive, and a null type falls to
        // the else branch, which logs null.
        if (componentType != null && ComponentType.VCFA.name().equals(componentType)) {
            // The presence check comes first, so a rerun neither creates a second account nor
            // replaces the saved credential.
            if (vcfaHelper.isVcfaCredentialsPresent()) {
                log.info("VCFA credential is already persisted " +
                        "in fleet-build-service, skipping persisting VCFA credentials");
                return null;
            }

            // Check Component version from inventory
            if (vcfaHelper.isVcfaServiceAccountSupported(component.getVersion())) {
                // Create VCFA service account and persist it in fleet-build-service
                ComponentServiceAccount vcfaServiceAccount = vcfaHelper.createVcfaServiceAccount(component.getSddcLcmId(),
                        component.getId());
                // The account is created against the component's stored SDDC LCM id, not an input
                // value, and the component id is passed as a string with the credentials.
                vcfaHelper.saveVcfaServiceAccount(vcfaServiceAccount.getUsername(), vcfaServiceAccount.getPassword(),
                        component.getId().toString());
            } else {
                log.info("Skipping persisting VCFA credentials as the version {} " +
                                "does not support service credentials",
                        component.getVersion());
            }
        } else {
            log.info("Component type is {}, skipping persisting VCFA credentials", componentType);
        }

        return null;
    }

    private void preValidate(Input input) {
        PluginUtils.checkNullParam(input, "Input parameter");
    }

    @Override
    public String name() {
        return TASK_NAME;
    }

    @Data
    @Builder
    @EqualsAndHashCode(callSuper = true)
    public static class Input extends BaseStepInput {

        UUID componentId;

        /**
         * Optional override of the stored component type, compared against
         * ComponentType.VCFA.name().
         */
        String componentType;
    }
}
