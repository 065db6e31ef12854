/*
 * Discovers legacy components through the Ops platform and turns them into per-SDDC-LCM import
 * specs for a task orchestrator step. execute validates the endpoint, fetches legacy environments,
 * and has OpsLegacyComponentService split them into specs grouped by SDDC LCM ID plus a list that
 * matched no SDDC LCM. Grouped specs are then checked against Fleet Builder's component repository
 * by FQDN, so ones already present are dropped. Surviving LegacyComponentImportSpec entries are
 * split into LegacyComponentMetadata and plain ComponentImportSpec copies. The two resulting maps
 * and the unmatched list make up the Output.
 */
package com.elberen.vcf.lcm.fleet.build.ops.action;

import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentImportSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.model.LegacyComponentImportSpec;
import com.elberen.vcf.lcm.fleet.build.ops.model.LegacyComponentMetadata;
import com.elberen.vcf.lcm.fleet.build.ops.service.OpsLegacyComponentService;
import com.elberen.vcf.lcm.fleet.build.ops.service.OpsPlatformService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractSyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.elberen.vcf.ops.dev.api.stripped.client.model.LcmMigrationEnvironmentResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

/**
 * Spring-managed step whose three collaborators come in through the constructor; the only instance
 * state is those final references, so the step holds no per-run data between executions.
 */
@Slf4j
@Component
public class DiscoverExistingComponentsInOpsAction extends AbstractSyncStep<DiscoverExistingComponentsInOpsAction.Input, DiscoverExistingComponentsInOpsAction.Output> {

    public static final String TASK_NAME = "DISCOVER_EXISTING_COMPONENTS_IN_OPS_TASK";

    /**
     * Source of the raw legacy environment data read from the Ops endpoint.
     */
    private final OpsPlatformService opsPlatformService;
    /**
     * Splits the raw environments into groups keyed by SDDC LCM ID plus a list of components with
     * no match.
     */
    private final OpsLegacyComponentService opsLegacyComponentService;
    /**
     * Used only to look up components already recorded for an SDDC LCM, feeding the FQDN skip
     * check.
     */
    private final ComponentRepoWrapper componentRepo;

    /**
     * The task name passed to the superclass and the one returned by name() are the same constant,
     * so both places report one identity.
     */
    public DiscoverExistingComponentsInOpsAction(OpsPlatformService opsPlatformService,
            OpsLegacyComponentService opsLegacyComponentService, ComponentRepoWrapper componentRepo) {
        super(TASK_NAME);
        this.opsPlatformService = opsPlatformService;
        this.opsLegacyComponentService = opsLegacyComponentService;
        this.componentRepo = componentRepo;
    }

    @Getter
    @Setter
    @Builder
    @EqualsAndHashCode(callSuper = true)
    @ToString
    public static class Input extends BaseStepInput {
        RemoteEndpoint opsEndpoint;
    }

    /**
     * Both maps are keyed by SDDC LCM ID; every key in legacyComponentsMetadata also appears in
     * legacyComponentSpecs, but not the other way round.
     */
    @Getter
    @Setter
    @Builder
    @EqualsAndHashCode
    @ToString
    public static class Output {
        Map<UUID, ComponentSpecs> legacyComponentSpecs;
        Map<UUID, List<LegacyComponentMetadata>> legacyComponentsMetadata;
        List<ComponentSpec> unmatchedLegacyComponents;
    }

    /**
     * Tells the orchestrator which class to bind the step input to.
     */
    protected Class<Input> inputType() {
        return DiscoverExistingComponentsInOpsAction.Input.class;
    }

    public String name() {
        return TASK_NAME;
    }

    /**
     * Runs before any remote call so a missing or malformed endpoint fails the step before Ops is
     * contacted.
     */
    private void preValidate(final DiscoverExistingComponentsInOpsAction.Input param) {
        PluginUtils.checkRemoteEndpoint(param.getOpsEndpoint(), "VCF Ops endpoint");
    }

    /**
     * Order matters: grouping must come before filtering, and filtering before conversion, because
     * the FQDN check reads specs in their grouped form and only specs that survive it are split
     * into metadata.
     */
    @Override
    public DiscoverExistingComponentsInOpsAction.Output execute(final DiscoverExistingComponentsInOpsAction.Input param) {
        preValidate(param);

        log.info("Discovering legacy components from OPS Platform");

        // Initialize with empty values
        Map<UUID, ComponentSpecs> legacyComponentSpecs = new HashMap<>();
        List<ComponentSpec> unmatchedLegacyComponents = new ArrayList<>();

        // Call REST API to get legacy components from each life cycle
        LcmMigrationEnvironmentResponse legacyComponentsResponse = opsPlatformService.getLegacyComponents(param.getOpsEndpoint());

        // A null response leaves both collections empty rather than null, so the log calls and the
        // output below never see null.
        if (legacyComponentsResponse != null) {
            // Group legacy components by SDDC LCM
            OpsLegacyComponentService.GroupingResult groupingResult = opsLegacyComponentService.groupLegacyComponentsSpecsToSddcLcms(legacyComponentsResponse.getLegacyEnvironments());
            // Only the matched groups go through the skip check and conversion; unmatched
            // components reach the output exactly as the grouping service returned them.
            legacyComponentSpecs = groupingResult.getMatchedComponents();
            unmatchedLegacyComponents = groupingResult.getUnmatchedComponents();
        }

        // Counts groups, meaning SDDC LCMs, not individual components.
        log.info("Discovered {} legacy component groups from Ops", legacyComponentSpecs.size());
        log.info("Found {} unmatched legacy components (no SBS instance)", unmatchedLegacyComponents.size());

        // Filter out components that already exist in Fleet Builder (idempotency check)
        Map<UUID, ComponentSpecs> filteredLegacyComponentSpecs = filterAlreadyImportedComponents(legacyComponentSpecs);

        // The size can shrink here both because groups whose specs were all already imported are
        // removed and because groups with a null spec list are skipped.
        log.info("After filtering already-imported components: {} legacy component groups remain",
                filteredLegacyComponentSpecs.size());

        // Conversion runs on the filtered map, so metadata is produced only for components that
        // will actually be imported.
        var processedOutput = extractMetadataAndConvertToStandardSpecs(filteredLegacyComponentSpecs);

        // The specs handed on are the converted standard specs; the legacy subclass instances do
        // not leave this step.
        return Output.builder()
                .legacyComponentSpecs(processedOutput.standardComponentSpecs)
                .legacyComponentsMetadata(processedOutput.metadata)
                .unmatchedLegacyComponents(unmatchedLegacyComponents)
                .build();

    }

    /**
     * Extract metadata from LegacyComponentImportSpec and convert to standard ComponentImportSpec.
     * Metadata is returned separately from the converted specs.
     *
     * @param componentSpecsWithMetadata Map of SDDC LCM ID to ComponentSpecs (with LegacyComponentImportSpec)
     * @return Output containing standard ComponentImportSpec and metadata extracted from LegacyComponentImportSpec
     */
    private ProcessedOutput extractMetadataAndConvertToStandardSpecs(
            Map<UUID, ComponentSpecs> componentSpecsWithMetadata) {

        // Every input key gets an entry here, even when none of its specs was a legacy spec.
        Map<UUID, ComponentSpecs> standardComponentSpecs = new HashMap<>();
        Map<UUID, List<LegacyComponentMetadata>> metadataBySddcLcm = new HashMap<>();

        for (Map.Entry<UUID, ComponentSpecs> entry : componentSpecsWithMetadata.entrySet()) {
            UUID sddcLcmId = entry.getKey();
            ComponentSpecs originalSpecs = entry.getValue();

            List<LegacyComponentMetadata> sddcLcmMetadata = new ArrayList<>();
            List<ComponentSpec> processedSpecs = new ArrayList<>();

            // Spec order within each group is kept, because converted and untouched specs go into
            // one list in the same pass.
            for (ComponentSpec spec : originalSpecs.getComponentSpecs()) {
                if (spec instanceof LegacyComponentImportSpec withMetadata) {
                    // Extract metadata
                    String fqdn = withMetadata.getFqdn();
                    // A legacy spec with no FQDN still gets converted below but produces no
                    // metadata entry, so metadata lists can be shorter than spec lists.
                    if (fqdn != null) {
                        LegacyComponentMetadata componentMetadata = LegacyComponentMetadata.builder()
                                .fqdn(fqdn)
                                .size(withMetadata.getSize())
                                .vmId(withMetadata.getVmId())
                                .build();
                        sddcLcmMetadata.add(componentMetadata);

                        log.debug("Extracted metadata for component {} on SDDC {}: size={}, vmId={}",
                                fqdn, sddcLcmId, withMetadata.getSize(), withMetadata.getVmId());
                    }

                    // Convert to standard ComponentImportSpec
                    ComponentImportSpec standardSpec = toComponentImportSpec(withMetadata);
                    // The converted spec takes the legacy spec's slot, keeping the list size
                    // unchanged.
                    processedSpecs.add(standardSpec);

                } else {
                    // Keep non-LegacyComponentImportSpec as-is
                    processedSpecs.add(spec);
                }
            }

            // Adding the key only when something was extracted is what makes the metadata map's
            // keys a subset of the spec map's keys.
            if (!sddcLcmMetadata.isEmpty()) {
                metadataBySddcLcm.put(sddcLcmId, sddcLcmMetadata);
            }

            // A fresh ComponentSpecs is built rather than editing the original, so the map
            // returned by the filter step is not changed.
            ComponentSpecs processedComponentSpecs = new ComponentSpecs();
            processedComponentSpecs.setComponentSpecs(processedSpecs);
            standardComponentSpecs.put(sddcLcmId, processedComponentSpecs);
        }

        // Sums list sizes across SDDC LCMs; for example lists of 2 and 3 entries log 5 components
        // across 2 SDDCs.
        int totalMetadataCount = metadataBySddcLcm.values().stream()
                .mapToInt(List::size)
                .sum();
        log.info("Extracted metadata for {} legacy components across {} SDDCs and converted to standard specs",
                totalMetadataCount, metadataBySddcLcm.size());

        return new ProcessedOutput(standardComponentSpecs, metadataBySddcLcm);
    }

    /**
     * Convert LegacyComponentImportSpec to standard ComponentImportSpec.
     */
    private static ComponentImportSpec toComponentImportSpec (
            LegacyComponentImportSpec legacyComponentImportSpec
    ) {
        // Copies connection, identity and credential fields into a plain ComponentImportSpec; size
        // and vmId are not copied here because they travel separately in LegacyComponentMetadata.
        var standardSpec = new ComponentImportSpec();
        standardSpec.setDeploymentType(legacyComponentImportSpec.getDeploymentType());
        standardSpec.setComponentType(legacyComponentImportSpec.getComponentType());
        standardSpec.setVersion(legacyComponentImportSpec.getVersion());
        standardSpec.setRepository(legacyComponentImportSpec.getRepository());
        standardSpec.setFqdn(legacyComponentImportSpec.getFqdn());
        standardSpec.setSslThumbprint(legacyComponentImportSpec.getSslThumbprint());
        standardSpec.setCertificate(legacyComponentImportSpec.getCertificate());
        standardSpec.setUsername(legacyComponentImportSpec.getUsername());
        standardSpec.setPassword(legacyComponentImportSpec.getPassword());
        standardSpec.setSddcLcmId(legacyComponentImportSpec.getSddcLcmId());
        return standardSpec;
    }

    /**
     * Internal pair used to return both converted specs and metadata from one pass over the map.
     */
    private record ProcessedOutput(
            Map<UUID, ComponentSpecs> standardComponentSpecs,
            Map<UUID, List<LegacyComponentMetadata>> metadata) {
    }

    /**
     * Filters out components that already exist in Fleet Builder for each SDDC LCM.
     * This provides idempotency - re-running the action won't duplicate component imports.
     *
     * @param legacyComponentSpecs Map of SDDC LCM ID to ComponentSpecs from Ops
     * @return Filtered map with only new components that don't exist in Fleet Builder
     */
    private Map<UUID, ComponentSpecs> filterAlreadyImportedComponents(
            Map<UUID, ComponentSpecs> legacyComponentSpecs) {

        // Only SDDC LCMs that still have something to import end up in this map.
        Map<UUID, ComponentSpecs> filteredSpecs = new HashMap<>();

        for (Map.Entry<UUID, ComponentSpecs> entry : legacyComponentSpecs.entrySet()) {
            UUID sddcLcmId = entry.getKey();
            ComponentSpecs componentSpecs = entry.getValue();

            // A null group or null spec list is dropped entirely instead of being passed on, so
            // later steps never iterate a null list.
            if (componentSpecs == null || componentSpecs.getComponentSpecs() == null) {
                log.warn("Skipping SDDC LCM {} due to null ComponentSpecs or null component list", sddcLcmId);
                continue;
            }

            // Query existing components in Fleet Builder for this SDDC LCM
            Set<String> existingComponentFqdns = getExistingComponentFqdns(sddcLcmId);
            log.debug("SDDC LCM {} has {} existing components: {}", sddcLcmId,
                    existingComponentFqdns.size(), existingComponentFqdns);

            // Filter out components that already exist
            List<ComponentSpec> newComponents = new ArrayList<>();
            for (ComponentSpec spec : componentSpecs.getComponentSpecs()) {
                // Specs that are not ComponentImportSpec instances yield a null FQDN and are
                // therefore always kept.
                String fqdn = extractFqdn(spec);

                // Example: existing FQDNs {a, b} and incoming specs with FQDNs a, c and null keep
                // only c and the null one.
                if (fqdn != null && existingComponentFqdns.contains(fqdn)) {
                    log.info("Legacy component with FQDN {} already exists in SDDC LCM {}. " +
                            "Skipping import (idempotency check).", fqdn, sddcLcmId);
                } else {
                    newComponents.add(spec);
                    log.info("Legacy component with FQDN {} not found in SDDC LCM {}. Will import.",
                            fqdn, sddcLcmId);
                }
            }

            // The skipped count is derived, not tracked: 5 incoming specs with 3 kept logs 2
            // skipped.
            log.info("SDDC LCM {}: {} legacy components to import, {} skipped (already exist)",
                    sddcLcmId, newComponents.size(),
                    componentSpecs.getComponentSpecs().size() - newComponents.size());

            // Only add to filtered map if there are new components to import
            if (!newComponents.isEmpty()) {
                // If every spec was already present, nothing is put, so the SDDC LCM disappears
                // from all later output.
                ComponentSpecs filteredComponentSpecs = new ComponentSpecs();
                filteredComponentSpecs.setComponentSpecs(newComponents);
                filteredSpecs.put(sddcLcmId, filteredComponentSpecs);
            }
        }

        return filteredSpecs;
    }

    /**
     * Gets the set of FQDNs for existing components in Fleet Builder for a given SDDC LCM.
     * This is used to check if a legacy component already exists and should be skipped.
     *
     * @param sddcLcmId The SDDC LCM UUID
     * @return Set of FQDNs for existing components in Fleet Builder
     */
    private Set<String> getExistingComponentFqdns(UUID sddcLcmId) {
        // The whole lookup is wrapped so a repository failure for one SDDC LCM does not fail the
        // step.
        try {
            ComponentsQuery query = ComponentsQuery.builder()
                    .sddcLcmId(sddcLcmId)
                    .build();

            Components existingComponents = componentRepo.queryComponents(query);

            // A null result and an empty component list are treated the same, giving an empty set
            // that skips nothing.
            if (existingComponents == null || CollectionUtils.isEmpty(existingComponents.getComponents())) {
                log.debug("No existing components found for SDDC LCM {}", sddcLcmId);
                return Set.of();
            }

            // Blank and null FQDNs are left out, so they can never cause an incoming spec to be
            // skipped.
            Set<String> fqdns = existingComponents.getComponents().stream()
                    .map(com.elberen.vcf.lcm.fleet.build.api.model.Component::getFqdn)
                    .filter(fqdn -> fqdn != null && !fqdn.isBlank())
                    .collect(Collectors.toSet());

            log.debug("Found {} existing component FQDNs for SDDC LCM {}", fqdns.size(), sddcLcmId);
            return fqdns;

        } catch (Exception e) {
            // On any exception the step goes on with an empty set, which means every spec for this
            // SDDC LCM is kept and may be imported again.
            log.warn("Failed to retrieve existing components for SDDC LCM {}. " +
                    "Proceeding without deduplication for this SBS. Error: {}",
                    sddcLcmId, e.getMessage());
            // Return empty set to proceed without deduplication for this SBS
            return Set.of();
        }
    }

    /**
     * Extracts the FQDN from a ComponentSpec.
     *
     * @param spec The ComponentSpec to extract FQDN from
     * @return The FQDN if present, null otherwise
     */
    private String extractFqdn(ComponentSpec spec) {
        // Only ComponentImportSpec and its subtypes carry an FQDN as far as this check is
        // concerned.
        if (spec instanceof ComponentImportSpec) {
            ComponentImportSpec importSpec = (ComponentImportSpec) spec;
            return importSpec.getFqdn();
        }
        // A null return makes the caller keep the spec instead of skipping it.
        return null;
    }
}
