/*
 * Runs as an orchestrator step that points an SDDC LCM at its Fleet Depot Service once that
 * service is installed. execute first checks the supplied component specs for a fleet depot entry.
 * It then looks up the installed depot component in the repository for the given SDDC LCM. Finally
 * it sends a depot spec carrying that component's FQDN through SddcLcmService. If any of these
 * pieces is missing, the step ends with a log message and makes no push.
 */
package com.elberen.vcf.lcm.fleet.build.action;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.api.model.FleetDepotSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.VspComponentSpec;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;

import java.util.Set;
import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Action to configure Fleet LCM depot mapping after Fleet Depot Service is
 * installed.
 * This action checks if Fleet Depot Service is in the given component specs
 * and if so,
 * updates the depot mapping in Fleet LCM to point to the installed FDS.
 */
@Service
@Slf4j
public class UpdateFdsDepotMappingAction extends AbstractSyncStep<UpdateFdsDepotMappingAction.Input, Void> {

    /**
     * Passed to the base step constructor and also returned from name(), so the registered step
     * name and the reported name stay the same.
     */
    public static final String TASK_NAME = "UPDATE_FDS_DEPOT_MAPPING_TASK";

    private final SddcLcmService sddcLcmService;
    /**
     * Source of installed component records; execute queries it once, and only after the specs
     * show a fleet depot.
     */
    private final ComponentRepoWrapper componentRepo;

    @Data
    @EqualsAndHashCode(callSuper = true)
    @Builder
    public static class Input extends BaseStepInput {
        /**
         * Both fields are read directly in execute rather than through Lombok getters; sddcLcmId
         * scopes both the repository query and the push.
         */
        UUID sddcLcmId;
        /**
         * May be null; null specs, or specs without a fleet depot, make execute return without
         * contacting any service.
         */
        ComponentSpecs componentSpecs;
    }

    @Autowired
    public UpdateFdsDepotMappingAction(
            SddcLcmService sddcLcmService,
            ComponentRepoWrapper componentRepo) {
        super(TASK_NAME);
        this.sddcLcmService = sddcLcmService;
        this.componentRepo = componentRepo;
    }

    @Override
    protected Class<Input> inputType() {
        return Input.class;
    }

    @Override
    public String name() {
        return TASK_NAME;
    }

    private void preValidate(Input input) {
        PluginUtils.checkNullParam(input.sddcLcmId, "SDDC LCM ID");
    }

    @Override
    protected Void execute(Input input) {
        // Check if component specs are provided
        if (input.componentSpecs == null) {
            log.debug("No component specs provided, skipping depot mapping update");
            return null;
        }

        // Check if Fleet Depot Service was in the specs
        boolean fdsInstalled = isFdsInstalled(input.componentSpecs);

        // The specs decide whether to act at all, so the repository is never queried for a run
        // whose specs hold no fleet depot.
        if (!fdsInstalled) {
            log.debug("No Fleet Depot Service in component specs, skipping depot mapping update");
            return null;
        }

        log.info("Fleet Depot Service was installed, updating depot mapping for SDDC LCM: {}", input.sddcLcmId);

        // Find the FDS component to get its FQDN
        Component fdsComponent = findFdsComponent(input.sddcLcmId);
        // When the specs name a fleet depot but no matching record exists, the step logs a warning
        // instead of failing, so it still completes.
        if (fdsComponent == null) {
            log.warn(
                    "Fleet Depot Service was in specs but not found in database for SDDC LCM: {}. Skipping depot mapping update.",
                    input.sddcLcmId);
            return null;
        }

        // Use SddcLcmService to push fleet depot spec
        log.info("Updating Fleet LCM depot mapping: SDDC LCM {} -> FDS {}", input.sddcLcmId, fdsComponent.getFqdn());

        // Only the FQDN is set on the pushed spec; no other depot field is filled in here.
        FleetDepotSpec fleetDepotSpec = FleetDepotSpec.builder()
                .fqdn(fdsComponent.getFqdn())
                .build();

        // Uses the task id when no correlation id was supplied, so in that case the push is traced
        // under the task id.
        String correlationId = input.getCorrelationId() != null ? input.getCorrelationId() : input.getTaskId();
        sddcLcmService.pushFleetDepot(input.sddcLcmId, fleetDepotSpec, correlationId);

        log.info("Successfully updated Fleet LCM depot mapping: SDDC LCM {} -> FDS {}",
                input.sddcLcmId, fdsComponent.getFqdn());

        return null;
    }

    /**
     * Check if Fleet Depot Service is in the component specs.
     */
    private boolean isFdsInstalled(ComponentSpecs componentSpecs) {
        if (componentSpecs == null || componentSpecs.getComponentSpecs() == null) {
            return false;
        }

        // Matches when any spec is a VspComponentSpec whose type string equals the enum name
        // ignoring case. For example, a type of "vcf_fleet_depot" matches VCF_FLEET_DEPOT, while a
        // spec of another class is skipped even if it names that type.
        return componentSpecs.getComponentSpecs().stream()
                .anyMatch(spec -> spec instanceof VspComponentSpec &&
                        ((VspComponentSpec) spec).getComponentType()
                                .equalsIgnoreCase(ComponentType.VCF_FLEET_DEPOT
                                        .name()));
    }

    /**
     * Find Fleet Depot Service component in database.
     */
    private Component findFdsComponent(UUID sddcLcmId) {
        // Restricts the query to this SDDC LCM and to the single fleet depot component type.
        ComponentsQuery query = ComponentsQuery.builder()
                .sddcLcmId(sddcLcmId)
                .componentTypes(
                        Set
                                .of(ComponentType.VCF_FLEET_DEPOT))
                .build();

        Components components = componentRepo.queryComponents(query);
        // A null result, a null list and an empty list all give null to the caller; otherwise the
        // first record in the repository's order is used when several exist.
        if (components == null || components.getComponents() == null
                || CollectionUtils.isEmpty(components.getComponents())) {
            return null;
        }

        // Return the first FDS component found
        return components.getComponents().get(0);
    }
}
