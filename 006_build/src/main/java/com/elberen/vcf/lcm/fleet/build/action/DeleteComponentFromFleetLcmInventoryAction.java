/*
 * Removes one component from the fleet inventory. The record is looked up by componentId, and a
 * missing record ends the step with no changes. Otherwise the component's service account secrets
 * are deleted first, then the record itself, and finally an OPS-type component also unregisters
 * VCF Ops in the system info. The component fetched before deletion provides the type and id that
 * both follow-up steps need after the record is gone.
 */
package com.elberen.vcf.lcm.fleet.build.action;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.SystemInfoRepo;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.model.ServiceAccount;
import com.elberen.vcf.trust.authzn.service.spi.AuthznTrustService;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class DeleteComponentFromFleetLcmInventoryAction extends AbstractSyncStep<DeleteComponentFromFleetLcmInventoryAction.Input, Void> {
    public static final String TASK_NAME = "DELETE_COMPONENT_FROM_FLEET_LCM_INVENTORY_TASK";
    private final ComponentRepoWrapper componentRepo;
    private final SystemInfoRepo systemInfoRepo;
    private final AuthznTrustService authznTrustService;

    /**
     * Built step input; componentId drives both the lookup and the deletion.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    @Builder
    public static class Input extends BaseStepInput {
        UUID componentId; //Record ID in fleet LCM
    }

    public DeleteComponentFromFleetLcmInventoryAction(ComponentRepoWrapper componentRepo, SystemInfoRepo systemInfoRepo, AuthznTrustService authznTrustService) {
        super(TASK_NAME);
        this.componentRepo = componentRepo;
        this.systemInfoRepo = systemInfoRepo;
        this.authznTrustService = authznTrustService;
    }

    @Override
    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    public String name() {
        return TASK_NAME;
    }

    @Override
    protected Void execute(Input input) {
        log.debug("Deleting component {} from Fleet LCM inventory", input.getComponentId());
        // The fully qualified name avoids a clash with Spring's Component annotation imported
        // above.
        Optional<com.elberen.vcf.lcm.fleet.build.api.model.Component> componentOptional = componentRepo.findByComponentIdOptional(input.getComponentId());

        // A second run for an already deleted id ends here and returns null.
        if (componentOptional.isEmpty()) {
            log.debug("Component to delete with id {} not found, skipping", input.getComponentId());
            return null;
        }
        log.debug("Component to delete {} exists, attempting deletion from inventory", input.getComponentId());
        com.elberen.vcf.lcm.fleet.build.api.model.Component component = componentOptional.get();

        // Credentials go before the record, so if this call throws, the record stays and the step
        // can be run again with the same input.
        deleteCredentialsForComponent(component);
        componentRepo.deleteComponent(input.getComponentId());

        // Works from the previously fetched component because the record has just been removed.
        cleanupSystemInfoIfRequired(component);

        log.debug("Successfully deleted component {} from inventory", input.getComponentId());
        return null;
    }

    private void cleanupSystemInfoIfRequired(final com.elberen.vcf.lcm.fleet.build.api.model.Component component) {
        // The type comparison ignores letter case, so a stored value differing from OPS only in
        // case still triggers unregistration.
        if (ComponentType.OPS.getValue().equalsIgnoreCase(component.getComponentType())) {
            systemInfoRepo.unregisterVcfOps();
        }
    }

    private void deleteCredentialsForComponent(final com.elberen.vcf.lcm.fleet.build.api.model.Component component) {
        log.debug("Deleting credentials for component of type {} with id {}", component.getComponentType(), component.getId());
        // Maps the stored type string to the build API ComponentType and then to
        // AuthComponentType, and passes the component id as a string with a null third argument.
        List<ServiceAccount> serviceAccounts = authznTrustService.deleteServiceAccountSecret(
                AuthComponentType.fromComponentType(
                        com.elberen.vcf.lcm.build.api.model.ComponentType.fromValue(
                                        component.getComponentType()
                                )
                ),
                component.getId().toString(),
                null);
        // CollectionUtils.size returns 0 for a null list, so this log line works even when no
        // accounts come back.
        log.trace("Successfully deleted {} credentials for {} component with id {}", CollectionUtils.size(serviceAccounts), component.getComponentType(), component.getId());
    }
}
