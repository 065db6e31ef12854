package com.elberen.vcf.lcm.fleet.upgrade.service.impl;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentExecutionClient;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentEligibilityStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecutionStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.fleet.upgrade.service.InventoryService;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradeOrderService;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanSyncService;
import com.elberen.vcf.lcm.fleet.upgrade.service.mapper.UpgradeComponentMapper;
import com.elberen.vcf.lcm.fleet.upgrade.service.util.InventoryHelperUtil;
import com.elberen.vcf.lcm.fleet.upgrade.service.util.UpgradePlanSyncHelperUtil;
import com.elberen.vcf.lcm.fleet.upgrade.step.helper.UpgradePlanHelperUtil;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class UpgradePlanSyncServiceImpl implements UpgradePlanSyncService {

    /**
     * Cached per release version for the life of this bean; a changed upgrade order for an already
     * seen release is not picked up until restart.
     */
    private Map<VMwareProductVersion, Map<ComponentType, Set<ComponentType>>> releaseDependencyMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the whole dependency map, so the sorted order is computed once per distinct
     * dependency graph; the key relies on the map's value equality and hash code, and those maps
     * must not be mutated after being stored or lookups stop matching.
     */
    private Map<Map<ComponentType, Set<ComponentType>>, List<ComponentType>> sortedDependencyMap = new ConcurrentHashMap<>();

    // Map to store lock objects for each plan to prevent concurrent processing
    private final Map<UUID, Object> planLocks = new ConcurrentHashMap<>();

    private final UpgradePlanClient upgradePlanClient;
    private final UpgradePlanComponentClient upgradePlanComponentClient;
    private final InventoryService inventoryService;
    private final UpgradePlanComponentExecutionClient upgradePlanComponentExecutionClient;
    private final UpgradeOrderService upgradeOrderService;

    @Value("${fus.skip.dependency.ordering.verifications:false}")
    private boolean skipDependencyOrderingVerifications;

    private final UpgradePlanHelperUtil upgradePlanHelperUtil;

    @Override
    public void sync() {

        // Always refresh inventory before syncing the active plans
        try {
            // A failed refresh does not stop the sync; plans are synced against the last known
            // inventory.
            inventoryService.refreshInventory();
        } catch (Exception e) {
            log.error("Failed to refresh inventory", e);
        }

        // Fetch all active upgrade plans from the data access layer
        List<UpgradePlan> activeUpgradePlans = upgradePlanClient.getActiveUpgradePlans();

        // For each active upgrade plan, synchronize its components
        activeUpgradePlans.stream().filter(upgradePlan -> Objects.nonNull(upgradePlan.getId()))
                .forEach(upgradePlan -> sync(upgradePlan.getId()));
    }

    // Synchronize all components of an upgrade plan
    @Override
    public void sync(final UUID upgradePlanId, boolean includeInventoryRefresh) {

        // Get or create a lock object for this plan
        Object planLock = planLocks.computeIfAbsent(upgradePlanId, k -> new Object());

        // Synchronize on the plan-specific lock to ensure sequential execution
        synchronized (planLock) {
            // A lock already released by a finished sync is stale; retry with the current one
            if (planLocks.get(upgradePlanId) != planLock) {
                sync(upgradePlanId, includeInventoryRefresh);
                return;
            }
            try {
                // Retrieve the desired software versions for the specified upgrade plan ID
                Map<String, String> componentDesiredVersionsMap = upgradePlanHelperUtil
                        .getPlanDesiredSoftware(upgradePlanId);

                // Refresh failures are logged and swallowed, so the sync continues on the previous
                // inventory.
                if (includeInventoryRefresh) {
                    // Refresh Inventory
                    try {
                        inventoryService.refreshInventory();
                    } catch (Exception e) {
                        log.error("Failed to refresh inventory", e);
                    }
                }

                log.debug("componentDesiredVersionsMap {}", componentDesiredVersionsMap);

                // Throw a runtime exception if the desired versions map is null
                if (componentDesiredVersionsMap == null) {
                    throw new RuntimeException(
                            "FleetUpgradePlanCreationStep: Failed to collect component desired versions from the upgrade plan");
                }

                List<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> upgradePlanComponentsByPlanId = upgradePlanHelperUtil
                        .fetchUpgradePlanComponents(upgradePlanId, componentDesiredVersionsMap);

                // Save all upgrade components for the upgrade plan
                upgradePlanComponentClient.saveAllUpgradePlanComponents(upgradePlanId, upgradePlanComponentsByPlanId);

                // The default path computes statuses from versions and running executions alone;
                // the dependency-ordering path runs only when verifications are skipped by this
                // property.
                if (!skipDependencyOrderingVerifications) {
                    // Batch fetch eligibility status for all components and update them at once
                    Map<UUID, ComponentEligibilityStatus> eligibilityStatusUpdates = fetchComponentEligibilityStatuses(
                            upgradePlanComponentsByPlanId);

                    if (!eligibilityStatusUpdates.isEmpty()) {
                        log.debug("Batch updating eligibility statuses for {} components in plan {}",
                                eligibilityStatusUpdates.size(), upgradePlanId);
                        upgradePlanComponentClient.batchUpdateComponentEligibilityStatuses(upgradePlanId,
                                eligibilityStatusUpdates);
                    }
                } else {
                    // Compute The deltas for each Sddclcmid
                    Map<String, List<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component>> componentsGroupedBySddcLcmId = inventoryService
                            .getComponentsGroupedBySddcLcmId();

                    // Each sddcLcmId is processed and written separately, so a failure in one
                    // group leaves earlier groups already updated.
                    componentsGroupedBySddcLcmId.entrySet().stream().forEach(entry -> {

                        String sddcLcmId = entry.getKey();
                        List<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> sddcLcmComponents = InventoryHelperUtil
                                .fetchUpdatedUpgradePlanComponents(upgradePlanComponentsByPlanId, entry.getValue());

                        // Compute and update deltas for components
                        computeAndUpdateDeltaOfPlanComponents(sddcLcmId, sddcLcmComponents);

                        // Default: every component with no dependencies, used as is for patch
                        // plans, so each is judged on its own versions.
                        Map<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component, Set<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component>> toplogicallySortedUpgradePlanComponentDependencies = sddcLcmComponents
                                .stream().filter(Objects::nonNull)
                                .collect(Collectors.toMap(Function.identity(), component -> new HashSet<>()));

                        // skip for patch upgrade plans
                        if (!UpgradePlanSyncHelperUtil.isPatchUpgradePlan(sddcLcmComponents)) {

                            VMwareProductVersion vcfReleaseVersion = UpgradePlanSyncHelperUtil.getVcfRelease(sddcLcmComponents);

                            log.info("vcf release fetched {}", vcfReleaseVersion);

                            Map<ComponentType, Set<ComponentType>> releaseComponentSoftwareTypeDependencyMap = releaseDependencyMap
                                    .computeIfAbsent(vcfReleaseVersion, key -> upgradeOrderService
                                            .getUpgradeOrderDependencies(key));

                            // The sorted list decides the iteration order of the LinkedHashMap
                            // built below, so components are evaluated in upgrade order.
                            List<ComponentType> sortedComponents = sortedDependencyMap.computeIfAbsent(
                                    releaseComponentSoftwareTypeDependencyMap,
                                    key -> upgradeOrderService.getSortedUpgradeOrderDependencies(
                                            releaseComponentSoftwareTypeDependencyMap));

                            List<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> crossInstanceComponents = new ArrayList<>();

                            // Fetch dependencies for each component
                            toplogicallySortedUpgradePlanComponentDependencies = fetchUpgradeComponentDepedencies(
                                    releaseComponentSoftwareTypeDependencyMap, sddcLcmComponents,
                                    crossInstanceComponents, sddcLcmId, sortedComponents);
                        }
                        // Update component eligibility statuses
                        updateComponentEligibilityStatuses(toplogicallySortedUpgradePlanComponentDependencies,
                                upgradePlanId);

                    });
                }

            } catch (Exception e) {
                log.error("Error occurred syncing upgrade plan components for plan id {}", upgradePlanId, e);
                // Rethrown after logging, so in the no-argument sync one failing plan stops the
                // remaining plans.
                throw e;
            } finally {
                // Clean up the lock after processing is complete
                planLocks.remove(upgradePlanId, planLock);
            }
        }
    }

    // Synchronize all components of an upgrade plan without refreshing the inventory
    @Override
    public void sync(final UUID upgradePlanId) {
        sync(upgradePlanId, false);
    }

    /**
     * Hook for computing deltas between upgrade plan components and sddc-lcm
     * inventory components; currently does nothing.
     *
     * @param sddcLcmId         The SDDC-LCM ID
     * @param sddcLcmComponents The list of inventory Components
     */
    private void computeAndUpdateDeltaOfPlanComponents(String sddcLcmId,
            List<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> sddcLcmComponents) {
    }

    /**
     * Update the eligibility status for the components in the upgrade plan.
     *
     * @param upgradePlanComponentDependencies The map of upgrade plan components
     *                                         to their dependent components.
     * @param planId                           The upgrade plan ID.
     */
    private void updateComponentEligibilityStatuses(
            Map<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component, Set<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component>> upgradePlanComponentDependencies,
            UUID planId) {

        // Collect eligibility status updates for batch processing
        Map<UUID, ComponentEligibilityStatus> eligibilityStatusUpdates = new HashMap<>();

        upgradePlanComponentDependencies.entrySet().stream().forEach(componentEntry -> {

            Set<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> dependentComponents = componentEntry.getValue();

            // Collect eligibility status for each dependent component
            Set<ComponentEligibilityStatus> dependentComponentEligibilityStatuses = new HashSet<>();

            com.elberen.vcf.lcm.fleet.upgrade.model.component.Component upgradeComponent = componentEntry.getKey();

            // Process each dependent component and collect status updates
            dependentComponents.stream().forEach(dependentComponentVersion -> {

                VMwareProductVersion currentVersion = dependentComponentVersion.getCurrentVersion();

                // Dependencies with no current version are ignored, so a dependency missing from
                // inventory neither blocks nor marks the component.
                if (currentVersion != null) {
                    int result = currentVersion.compareTo(dependentComponentVersion.getDesiredVersion());

                    // A dependency at or above its own target counts as satisfied, and its status
                    // is recorded too, so dependencies get their statuses written alongside the
                    // component.
                    if(result >= 0) {
                        ComponentEligibilityStatus depenedentCompEligibilityStatus = (result == 0)
                            ? ComponentEligibilityStatus.ON_TARGET
                            : ComponentEligibilityStatus.HIGHER_THAN_TARGET;

                        // Collect the status update instead of updating immediately
                        eligibilityStatusUpdates.put(dependentComponentVersion.getComponentId(),
                                depenedentCompEligibilityStatus);

                        dependentComponentEligibilityStatuses.add(depenedentCompEligibilityStatus);
                    } else {
                        // A dependency still below target takes whatever status is stored for it
                        // in the plan. If it is not in the plan the whole sync fails with an
                        // exception.
                        Optional<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> dependentUpgradeComponent = upgradePlanComponentClient.getUpgradePlanComponent(planId, dependentComponentVersion.getComponentId());

                        if (!dependentUpgradeComponent.isPresent()) {
                            String errMsg = String.format("Failed fetching dependent component from the upgrade plan %s", dependentComponentVersion.getComponentId());
                            log.error(errMsg);
                            throw FleetUpgradeServiceRestException.failedToFetchDependentComponent(dependentComponentVersion.getComponentId().toString(), planId.toString());
                        }

                        ComponentEligibilityStatus depenedentCompEligibilityStatus = dependentUpgradeComponent.get().getEligibilityStatus();
                        dependentComponentEligibilityStatuses.add(depenedentCompEligibilityStatus);
                    }
                }

            });

            // No dependencies, or only dependencies that were all skipped, leave the status set
            // empty; an empty set also passes allMatch below, so both reach the same calculation.
            if (dependentComponents.size() == 0) {
                // Calculate eligibility status for components with no dependencies
                ComponentEligibilityStatus status = calculateComponentEligibilityStatus(upgradeComponent, planId);

                if (status != null) {
                    eligibilityStatusUpdates.put(upgradeComponent.getComponentId(), status);
                }

            } else if (dependentComponentEligibilityStatuses.stream()
                    .allMatch(s -> s.equals(ComponentEligibilityStatus.ON_TARGET)
                            || s.equals(ComponentEligibilityStatus.HIGHER_THAN_TARGET)
                            || s.equals(ComponentEligibilityStatus.ELIGIBLE))) {
                // Calculate eligibility status for components whose dependencies are satisfied
                ComponentEligibilityStatus status = calculateComponentEligibilityStatus(upgradeComponent, planId);

                if (status != null) {
                    eligibilityStatusUpdates.put(upgradeComponent.getComponentId(), status);
                }

            } else if (dependentComponentEligibilityStatuses.contains(ComponentEligibilityStatus.INELIGIBLE)) {
                // Mark component as ineligible if any dependency is ineligible
                eligibilityStatusUpdates.put(upgradeComponent.getComponentId(), ComponentEligibilityStatus.INELIGIBLE);

            } else if (dependentComponentEligibilityStatuses.contains(ComponentEligibilityStatus.PENDING)) {
                // Mark component as pending if any dependency is pending
                eligibilityStatusUpdates.put(upgradeComponent.getComponentId(), ComponentEligibilityStatus.PENDING);
            }
        });

        // Batch update all collected eligibility status changes
        if (!eligibilityStatusUpdates.isEmpty()) {
            log.debug("Batch updating eligibility statuses for {} components in plan {}",
                    eligibilityStatusUpdates.size(), planId);
            upgradePlanComponentClient.batchUpdateComponentEligibilityStatuses(planId,
                    eligibilityStatusUpdates);
        }
    }

    /**
     * Returns the new status, or null when it equals the stored one so no write is queued. Any
     * IN_PROGRESS execution makes the result PENDING even if the stored status is already PENDING.
     */
    private ComponentEligibilityStatus calculateComponentEligibilityStatus(
            com.elberen.vcf.lcm.fleet.upgrade.model.component.Component upgradeComponent, UUID planId) {

        ComponentEligibilityStatus componentEligibilityStatus = upgradeComponent.getEligibilityStatus();
        ComponentEligibilityStatus updatedStatus;

        // check if there is an execution in progress for this component
        Set<ComponentExecutionStatus> componentExecutions = upgradePlanComponentExecutionClient.getUpgradePlanComponentExecutionsByComponentId(upgradeComponent.getComponentId())
                .stream().map(component -> component.getExecutionStatus()).collect(Collectors.toSet());
        // A component can have several executions; one IN_PROGRESS among them is enough to hold it
        // at PENDING.
        if (componentExecutions != null && componentExecutions.contains(ComponentExecutionStatus.IN_PROGRESS)) {
            return ComponentEligibilityStatus.PENDING;
        }

        // Unlike the batch path, a null current version is not handled here and throws a
        // NullPointerException.
        int compareResult = upgradeComponent.getCurrentVersion().compareTo(upgradeComponent.getDesiredVersion());

        if (compareResult < 0) {
            // Component needs upgrade and is eligible
            updatedStatus = ComponentEligibilityStatus.ELIGIBLE;
        } else if (compareResult == 0) {
            // Version is already at target
            updatedStatus = ComponentEligibilityStatus.ON_TARGET;
        } else {
            // Version is higher than target
            updatedStatus = ComponentEligibilityStatus.HIGHER_THAN_TARGET;
        }

        if(componentEligibilityStatus != updatedStatus) {
            log.info("Component's eligibility status will be updated to {}", updatedStatus);
            return updatedStatus;
        }

        return null;
    }

    /**
     * Return the changed component eligibility states for the components in the
     * Upgrade Plan
     *
     * @param upgradePlanComponentsByPlanId The components associated with the
     *                                      upgrade plan
     * @return A map of component IDs to their updated eligibility status, holding
     *         only the components whose status has changed
     */
    @VisibleForTesting
    Map<UUID, ComponentEligibilityStatus> fetchComponentEligibilityStatuses(
            List<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> upgradePlanComponentsByPlanId) {

        // Get all component IDs for this plan
        Set<UUID> planComponentIds = upgradePlanComponentsByPlanId.stream()
                .map(com.elberen.vcf.lcm.fleet.upgrade.model.component.Component::getComponentId)
                .collect(Collectors.toSet());

        // Batch check which components have in-progress executions
        Collection<UUID> componentsWithUpgradeTaskInProgress = upgradePlanComponentExecutionClient
                .getUpgradePlanComponentExecutionsByStatus(ComponentExecutionStatus.IN_PROGRESS)
                .stream()
                .filter(componentExecution -> componentExecution.getUpgradeTaskId() != null)
                .map(componentExecution -> componentExecution.getComponentId())
                .collect(Collectors.toSet());

        // Find intersection - components in this plan that have in-progress executions
        Set<UUID> planComponentsWithInProgressExecutions = componentsWithUpgradeTaskInProgress.stream()
                .filter(componentId -> planComponentIds.contains(componentId))
                .collect(Collectors.toSet());

        // Prepare eligibility status updates map
        Map<UUID, ComponentEligibilityStatus> planComponentEligibilityMap = new HashMap<>();

        for (com.elberen.vcf.lcm.fleet.upgrade.model.component.Component component : upgradePlanComponentsByPlanId) {
            ComponentEligibilityStatus currentStatus = component.getEligibilityStatus();
            ComponentEligibilityStatus updatedStatus;

            if (planComponentsWithInProgressExecutions.contains(component.getComponentId())) {
                // Component has an in-progress execution - should be PENDING
                updatedStatus = ComponentEligibilityStatus.PENDING;

            } else if (component.getCurrentVersion() == null) {
                // Component doesn't exist in inventory - should be INELIGIBLE
                log.debug("Component {} doesn't exist in inventory",
                        component.getComponentId());
                updatedStatus = ComponentEligibilityStatus.INELIGIBLE;

            } else {
                // Compare current version with desired version to determine eligibility status
                int compareResult = component.getCurrentVersion().compareTo(component.getDesiredVersion());
                // Example: current 5.1 vs desired 5.2 gives a negative result and ELIGIBLE; 5.2 vs
                // 5.2 gives ON_TARGET.
                if (compareResult < 0) {
                    // Component needs update and is eligible to run
                    updatedStatus = ComponentEligibilityStatus.ELIGIBLE;

                } else if (compareResult == 0) {
                    // Version is already at target
                    updatedStatus = ComponentEligibilityStatus.ON_TARGET;

                } else if (currentStatus == ComponentEligibilityStatus.PENDING) {
                    // Keep PENDING status if it was previously set
                    continue;

                } else {
                    // Version is higher than target - mark as HIGHER_THAN_TARGET
                    updatedStatus = ComponentEligibilityStatus.HIGHER_THAN_TARGET;
                }
            }

            // Only update if the status has changed
            if (!updatedStatus.equals(currentStatus)) {
                // Only changed statuses are returned, so an unchanged plan produces an empty map
                // and no batch write.
                planComponentEligibilityMap.put(component.getComponentId(), updatedStatus);
            }
        }

        return planComponentEligibilityMap;
    }

    /**
     * Builds, in sorted type order, each plan component mapped to the inventory components of the
     * types it depends on within the same sddcLcmId. Only the first matching component of each
     * type is kept (findAny), and types absent from this sddcLcmId are skipped with a warning.
     */
    private Map<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component, Set<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component>> fetchUpgradeComponentDepedencies(
            Map<ComponentType, Set<ComponentType>> releaseComponentTypeDependencyMap,
            List<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> sddcLcmComponents,
            List<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> crossInstanceComponents,
            String sddcLcmId, List<ComponentType> sortedComponentTypes) {

        // Collect the plan components in the sorted order of the release dependency map
        Map<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component, Set<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component>> componentDependencies = new LinkedHashMap<>();

        sortedComponentTypes.stream().forEach(componentType -> {
            Optional<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> sddcLcmComponent = sddcLcmComponents.stream()
                    .filter(component -> component.getType().equals(componentType))
                    .findAny();

            if (!sddcLcmComponent.isPresent()) {
                log.warn("Skip fetching dependencies for the component type {} as not found within sddcLcmId {}",
                        componentType.name(),
                        sddcLcmId);
                return;
            }

            Set<ComponentType> dependentComponentTypes = releaseComponentTypeDependencyMap.get(componentType);

            Set<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> dependentComponents = new HashSet<>();

            dependentComponentTypes.stream().forEach(dependentComponentType -> {

                Collection<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> componentsByTypeAndSddcLcmId = inventoryService
                        .getComponentsByTypeAndSddcLcmId(dependentComponentType, sddcLcmId);

                if (CollectionUtils.isNotEmpty(componentsByTypeAndSddcLcmId)) {
                    // Dependents come fresh from inventory rather than from the plan, so their
                    // current version reflects the latest refresh while their desired version
                    // comes from the mapper.
                    dependentComponents.addAll(UpgradeComponentMapper.INSTANCE
                            .toComponents(componentsByTypeAndSddcLcmId));
                }

            });
            componentDependencies.put(sddcLcmComponent.get(), dependentComponents);
        });

        return componentDependencies;

    }

}
