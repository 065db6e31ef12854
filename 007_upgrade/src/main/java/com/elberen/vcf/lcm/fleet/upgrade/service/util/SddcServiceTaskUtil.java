/*
 * Builds the task request that starts an apply or precheck action on one component through a
 * component REST path, and the map of identifying details that goes with it. The public builder
 * picks the start path from the action type and builds a desired spec. That spec holds the desired
 * version, a depot from DepotUtil, the user input and, when given, VSP and VCD_MIGRATOR sub-specs.
 * The builder wraps the spec in a ComponentUpgradeSpec keyed by the workflow id and pairs it with
 * the task status path. getAdditionalDetails separately reads the fleet id from InventoryService
 * and combines it with the component's identifiers and versions.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.util;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentDesiredSoftware;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentDesiredSpec;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentUpgradeSpec;
import com.elberen.vcf.lcm.fleet.api.v1.model.DepotSpec;
import com.elberen.vcf.lcm.fleet.api.v1.model.SoftwareSpec;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanActionType;
import com.elberen.vcf.lcm.fleet.upgrade.service.InventoryService;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceTaskRequest;

import jakarta.annotation.Nullable;
import jakarta.validation.constraints.NotNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * Util class to build {@link SddcServiceTaskRequest} for a component
 */
@org.springframework.stereotype.Component
@RequiredArgsConstructor
@Slf4j
public class SddcServiceTaskUtil {
    /**
     * Supplies depot specs both for the component itself and for the VSP and VCD_MIGRATOR entries,
     * looked up by desired version and an operation string.
     */
    private final DepotUtil depotUtil;
    private final InventoryService inventoryService;

    private static final String SUS_APPLY_API_URL = "/v1/components/%s?action=apply";
    /**
     * Unlike the start paths, this status path is not passed through String.format, so its
     * {{taskId}} placeholder stays unresolved in the built request.
     */
    private static final String SUS_API_TASK_UPDATE_URL = "/v1/tasks/{{taskId}}";
    private static final String SUS_PRECHECK_API_URL = "/v1/components/%s?action=precheck";
    private static final String KEY_SDDC_LCM_ID = "sddcLcmId";
    private static final String KEY_VERSION = "version";
    private static final String KEY_DESIRED_VERSION = "desiredVersion";
    private static final String KEY_PLAN_ID = "planId";
    private static final String KEY_FLEET_LCM_ID = "fleetLcmId";

    /**
     * Passes null cluster software, so the built spec never gets an additionalInput map.
     */
    public SddcServiceTaskRequest buildSddcUpgradeRequest(@NotNull Component component, @NotNull UUID workflowId,
                                                          @NotNull UpgradePlanActionType actionType,
                                                          @Nullable Map<String, Object> userInputSpec) {
        return buildSddcUpgradeRequest(component, workflowId, actionType, userInputSpec, null);
    }

    public SddcServiceTaskRequest buildSddcUpgradeRequest(@NotNull Component component, @NotNull UUID workflowId,
                                                          @NotNull UpgradePlanActionType actionType,
                                                          @Nullable Map<String, Object> userInputSpec,
                                                          @Nullable List<ComponentDesiredSoftware> vcfaClusterDesiredSoftware) {

        // Any failure in the steps below is logged and rethrown as an unchecked RuntimeException
        // that keeps the original cause. This includes a null desired version or component id, and
        // any exception from the depot lookup.
        try {
            log.debug("buildSddcUpgradeRequest for component ID {} workflowId {}", component.getComponentId(), workflowId);
            // An action type other than APPLY or PRECHECK yields an empty start path rather than
            // an exception.
            String componentUpgradeUrl = buildComponentUpgradeUrl(component, actionType);
            log.trace("Component upgrade URL startTaskUrlPath: {}", componentUpgradeUrl);
            ComponentDesiredSpec componentSpec = buildComponentDesiredSpec(component, userInputSpec, vcfaClusterDesiredSoftware);
            // Setting the workflow id as the correlation id links the payload to the workflow that
            // asked for it.
            ComponentUpgradeSpec componentUpgradePayload = ComponentUpgradeSpec.builder().componentSpec(componentSpec)
                    .correlationId(workflowId).build();
            log.debug("Built ComponentUpgradePayload {} for sddcServiceTaskRequest ", componentUpgradePayload);
            SddcServiceTaskRequest sddcServiceTaskRequest = SddcServiceTaskRequest.builder().startTaskUrlPath(componentUpgradeUrl)
                    .taskStatusUrlPath(SUS_API_TASK_UPDATE_URL).startTaskBody(componentUpgradePayload).build();
            log.debug("Built SddcServiceTaskRequest for component {}: {}", component.getComponentId(), sddcServiceTaskRequest);
            return sddcServiceTaskRequest;
        } catch (Exception e) {
            log.error("An unexpected error occurred while building SddcServiceTaskRequest for component {}, error {}", component.getComponentId(), e.getMessage(), e);
            throw new RuntimeException("Unexpected error during buildSddcServiceTaskRequest", e);
        }
    }

    /**
     * Map.of returns an immutable map and rejects null values. The sddc LCM id, the current and
     * desired versions and the plan id must therefore all be non-null, or a NullPointerException
     * is thrown.
     */
    public Map<String, Object> getAdditionalDetails(@NotNull Component component) {
        // A missing fleet id becomes an empty string because Map.of would throw on null. The code
        // only warns and still returns the map.
        String fleetLcmIdUuid = inventoryService.getFleetLcmId() == null ? "" : inventoryService.getFleetLcmId().toString();
        if (StringUtils.isBlank(fleetLcmIdUuid)) {
            log.warn("fleetLcmId is not yet available or is blank");
        }
        return Map.of(KEY_SDDC_LCM_ID, component.getSddcLcmId().toString(), KEY_VERSION, component.getCurrentVersion(),
                KEY_DESIRED_VERSION, component.getDesiredVersion(), KEY_PLAN_ID, component.getPlanId().toString(),
                KEY_FLEET_LCM_ID, fleetLcmIdUuid);
    }

    /**
     * Example: for component id abc and APPLY, the result is "/v1/components/abc?action=apply";
     * for PRECHECK it is "/v1/components/abc?action=precheck".
     */
    private String buildComponentUpgradeUrl(@NotNull Component component, @NotNull UpgradePlanActionType actionType) {
        String componentId = component.getComponentId().toString();
        if (actionType.equals(UpgradePlanActionType.APPLY)) {
            return String.format(SUS_APPLY_API_URL, componentId);
        } else if (actionType.equals(UpgradePlanActionType.PRECHECK)) {
            return String.format(SUS_PRECHECK_API_URL, componentId);
        }
        return "";
    }

    private ComponentDesiredSpec buildComponentDesiredSpec(@NotNull Component component, @Nullable Map<String, Object> userInputSpec,
                                                           @Nullable List<ComponentDesiredSoftware> vcfaClusterDesiredSoftware) {
        // The desired version is rendered once as a string and used both for the depot lookup and
        // as the software version, so the two always agree.
        String componentDesiredVersion = component.getDesiredVersion().toString();
        log.trace("Resolved component desired version: {}", componentDesiredVersion);

        // The component's own depot is always requested with the "PATCH" operation, whatever the
        // action type.
        DepotSpec depotSpec = depotUtil.buildDepotSpecForComponent(component, componentDesiredVersion, "PATCH");

        ComponentDesiredSpec componentSpec = ComponentDesiredSpec.builder()
                .software(SoftwareSpec.builder()
                        .version(componentDesiredVersion)
                        .build())
                .depot(depotSpec)
                .userInput(userInputSpec)
                .build();

        // For a null or empty list, additionalInput is left unset rather than set to an empty map.
        if (vcfaClusterDesiredSoftware != null && !vcfaClusterDesiredSoftware.isEmpty()) {
            addVcfaClusterSpecToComponentSpec(component, vcfaClusterDesiredSoftware, componentSpec);
        }
        return componentSpec;
    }

    /**
     * Only the first entry of type VSP and the first of type VCD_MIGRATOR are used. Later
     * duplicates and entries of any other type are ignored. Since the list is non-empty here,
     * additionalInput is always set, even to an empty map when neither type is found.
     */
    private void addVcfaClusterSpecToComponentSpec(@NotNull Component component,
                                                   @NotNull List<ComponentDesiredSoftware> vcfaClusterDesiredSoftware,
                                                   @NotNull ComponentDesiredSpec componentSpec) {
        Map<String, Object> additionalInput = new HashMap<>();
        Optional<ComponentDesiredSoftware> vspClusterDesiredSoftware = vcfaClusterDesiredSoftware.stream()
                .filter(c -> c.getType() == ComponentType.VSP)
                .findFirst();
        if (vspClusterDesiredSoftware.isPresent()) {
            String vspClusterDesiredVersion = vspClusterDesiredSoftware.get().getVersion();
            log.debug("Adding VSP cluster spec with version {} to component spec for component {}", vspClusterDesiredVersion, component.getComponentId());
            // This depot is looked up by the component's sddc LCM id and the VSP type rather than
            // by the component itself, and it uses the "PATCH" operation.
            DepotSpec vspClusterDepotSpec = depotUtil.buildDepotSpecForComponent(component.getSddcLcmId(), ComponentType.VSP, vspClusterDesiredVersion, "PATCH");
            ComponentDesiredSpec vspClusterComponentSpec = ComponentDesiredSpec.builder()
                    .software(SoftwareSpec.builder()
                            .version(vspClusterDesiredVersion)
                            .build())
                    .depot(vspClusterDepotSpec)
                    .build();
            // Unlike the main spec, the sub-spec carries no user input.
            additionalInput.put("vspClusterSpec", vspClusterComponentSpec);
        }

        Optional<ComponentDesiredSoftware> vcdMigratorDesiredSoftware = vcfaClusterDesiredSoftware.stream()
                .filter(c -> c.getType() == ComponentType.VCD_MIGRATOR)
                .findFirst();
        if (vcdMigratorDesiredSoftware.isPresent()) {
            String vcdMigratorDesiredVersion = vcdMigratorDesiredSoftware.get().getVersion();
            log.debug("Adding VCD Migrator spec with version {} to component spec for component {}", vcdMigratorDesiredVersion, component.getComponentId());
            // The VCD_MIGRATOR depot uses the "INSTALL" operation, unlike the "PATCH" used for the
            // component and VSP depots.
            DepotSpec vcdMigratorDepotSpec = depotUtil.buildDepotSpecForComponent(component.getSddcLcmId(), ComponentType.VCD_MIGRATOR, vcdMigratorDesiredVersion, "INSTALL");
            ComponentDesiredSpec vcdMigratorComponentSpec = ComponentDesiredSpec.builder()
                    .software(SoftwareSpec.builder()
                            .version(vcdMigratorDesiredVersion)
                            .build())
                    .depot(vcdMigratorDepotSpec)
                    .build();
            additionalInput.put("vcdMigratorSpec", vcdMigratorComponentSpec);
        }
        // This replaces whatever additionalInput the spec held. The builder set none, so only the
        // keys added above are present.
        componentSpec.setAdditionalInput(additionalInput);
    }
}
