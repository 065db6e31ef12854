/*
 * Spring service that stores fleet upgrade plans, starts the FLEET_UPGRADE_PLAN_CREATION task that
 * builds each plan's components, and serves enriched read views of plans, components and
 * downloadable bundles. Writes go through UpgradePlanClient first, and the task is started only
 * after the plan row exists, because the task input carries only the plan id. Reads pass each plan
 * through UpgradePlanHelperUtil for URM spec data and each component list through SKU filtering,
 * inventory enrichment and task-status lookup. Bundle views join inventory depots with the product
 * version catalog. A separate path manages the single Fleet LCM system plan, which these reads
 * otherwise exclude.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.impl;

import com.elberen.vcf.common.lcm.service.ProductVersionCatalogService;
import com.elberen.vcf.common.pvc.ProductBinary;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail;
import com.elberen.vcf.common.urm.ProductVersion;
import com.elberen.vcf.common.urm.Release;
import com.elberen.vcf.common.util.UuidUtils;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentBundleStatus;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentDesiredSoftware;
import com.elberen.vcf.lcm.fleet.api.v1.model.DesiredSoftware;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpdateUpgradePlanRequest;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanBundles;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanComponentBundles;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSpec;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentExecutionClient;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecutionStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.filter.ComponentFilterCriteria;
import com.elberen.vcf.lcm.fleet.upgrade.model.system.FleetLcmSystemInfo;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.SoftwareDesiredStateSpec;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanStatus;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.upgrade.service.InventoryService;
import com.elberen.vcf.lcm.fleet.upgrade.service.ReleaseService;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanService;
import com.elberen.vcf.lcm.fleet.upgrade.step.helper.UpgradePlanHelperUtil;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskSpecMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.TreeBidiMap;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
@Slf4j
public class UpgradePlanServiceImpl implements UpgradePlanService {

    /**
     * Used both as the task's resource type and as the only key of the task input map, whose value
     * is the plan id as a string.
     */
    private final String UPGRADE_PLAN_RESOURCE_TYPE = "upgradePlanId";
    /**
     * Used as both the name and the type of the plan-creation task, so plan creation, plan update
     * and the Fleet LCM paths all start the same workflow.
     */
    private final String FLEET_UPGRADE_PLAN_CREATION = "FLEET_UPGRADE_PLAN_CREATION";
    /**
     * Package-visible and static; compared by string equality with each inventory component's type
     * to pick out the fleet depot components whose FQDN and id key the bundle grouping.
     */
    final static String FDS_COMPONENT_TYPE = ComponentType.VCF_FLEET_DEPOT.name();

    private final UpgradePlanClient upgradePlanClient;
    private final UpgradePlanComponentClient upgradePlanComponentClient;
    private final UpgradePlanComponentExecutionClient upgradePlanComponentExecutionClient;
    private final TaskService taskService;
    private final InventoryService inventoryService;
    private final ProductVersionCatalogService pvcService;
    private final ReleaseService releaseService;

    /**
     * Supplies URM spec updates, SKU filtering, inventory enrichment, component ordering, Fleet
     * LCM version lookups and task-status mapping for this service.
     */
    private final UpgradePlanHelperUtil upgradePlanHelperUtil;

    /**
     * TaskService is injected lazily, so Spring passes a proxy here and resolves the real bean on
     * its first call rather than during construction.
     */
    UpgradePlanServiceImpl(UpgradePlanClient upgradePlanClient,
                          UpgradePlanComponentClient upgradePlanComponentClient,
                          UpgradePlanComponentExecutionClient upgradePlanComponentExecutionClient,
                          @Lazy TaskService taskService,
                          InventoryService inventoryService,
                          ProductVersionCatalogService pvcService,
                          ReleaseService releaseService,
                          UpgradePlanHelperUtil upgradePlanHelperUtil) {
        this.upgradePlanClient = upgradePlanClient;
        this.upgradePlanComponentClient = upgradePlanComponentClient;
        this.upgradePlanComponentExecutionClient = upgradePlanComponentExecutionClient;
        this.taskService = taskService;
        this.inventoryService = inventoryService;
        this.pvcService = pvcService;
        this.releaseService = releaseService;
        this.upgradePlanHelperUtil = upgradePlanHelperUtil;
    }

    /**
     * Any status on the incoming plan is overwritten with DRAFT before the save. The plan id must
     * already be set, because it is turned into a string for the task request. The started task is
     * only logged, and the caller gets the plan read back through getUpgradePlan, so the URM spec
     * update is applied and an unknown id after saving would throw not-found.
     */
    @Override
    @Transactional
    public UpgradePlan saveUpgradePlan(final UpgradePlan upgradePlan) {
        // Set upgrade plan to DRAFT state by default
        upgradePlan.setStatus(UpgradePlanStatus.DRAFT);

        log.debug("Save new Upgrade Plan in DRAFT status: {}", upgradePlan.getId());

        // Upgrade plan anchor entity - available for references and linking.
        final UpgradePlan savedUpgradePlan = upgradePlanClient.saveUpgradePlan(upgradePlan);
        log.debug("Successfully saved Upgrade Plan {} in {} status.", savedUpgradePlan.getId(), savedUpgradePlan.getStatus());

        // Save upgrade plan components + trigger initial component scan / sync.
        log.debug("Triggering the initial component scan and sync for Upgrade Plan {}.", upgradePlan.getId());
        final Task saveUpgradePlanComponentsTask = saveUpgradePlanComponents(upgradePlan.getId());
        log.debug("Create Plan components for {} initiated with Task ID: {}", upgradePlan.getId(), saveUpgradePlanComponentsTask.getId());

        // Return the stored plan
        return getUpgradePlan(upgradePlan.getId());
    }

    /**
     * Builds a system task request tied to the plan as its resource, with the plan id as the sole
     * input, and starts it; the task model is converted to the REST Task type so callers can read
     * its id.
     */
    private Task saveUpgradePlanComponents(final UUID upgradePlanId) {
        // Build request to run the create plan components workflow
        final StartTaskRequest fleetUpgradePlanCreationWorkflowRequest = StartTaskRequest.builder()
                .name(FLEET_UPGRADE_PLAN_CREATION)
                .type(FLEET_UPGRADE_PLAN_CREATION)
                .resourceType(UPGRADE_PLAN_RESOURCE_TYPE)
                .resourceId(upgradePlanId.toString())
                .input(Map.of(UPGRADE_PLAN_RESOURCE_TYPE, upgradePlanId.toString()))
                .systemTask(true)
                .build();

        // Start Conductor Workflow.
        log.debug("Starting Conductor workflow '{}' for Upgrade Plan {}", FLEET_UPGRADE_PLAN_CREATION, upgradePlanId);
        // A failure to start the task propagates out of this method, and inside the transactional
        // callers it propagates out of the whole save or update.
        final TaskModel createFleetPlanComponentTask = taskService.startTask(fleetUpgradePlanCreationWorkflowRequest);
        log.debug("Conductor workflow {} started for Upgrade Plan {} with Task ID {}", FLEET_UPGRADE_PLAN_CREATION, upgradePlanId, createFleetPlanComponentTask.getId());

        return TaskSpecMapper.INSTANCE.toRestModel(createFleetPlanComponentTask);
    }

    /**
     * Throws the not-found REST exception for an unknown id rather than returning empty. The found
     * plan is mutated in place by the URM update, so every caller of this method sees the enriched
     * spec.
     */
    @Override
    public UpgradePlan getUpgradePlan(final UUID upgradePlanId) {
        log.debug("Get Upgrade Plan with ID: {}", upgradePlanId);

        final Optional<UpgradePlan> upgradePlanOptional = upgradePlanClient.getUpgradePlan(upgradePlanId);
        // Absence is reported as an exception so that callers such as getUpgradePlanBundles can
        // use this call purely as an existence check.
        if (!upgradePlanOptional.isPresent()) {
            log.warn("Upgrade Plan with ID: {} not found.", upgradePlanId);
            throw FleetUpgradeServiceRestException.upgradePlanIdNotFound(upgradePlanId.toString());
        }

        log.debug("Successfully retrieved Upgrade Plan with ID: {}", upgradePlanId);
        final var upgradePlan = upgradePlanOptional.get();

        // Update component spec from URM knowledge base
        upgradePlanHelperUtil.updateComponentSpecFromURM(upgradePlan);

        return upgradePlan;
    }

    /**
     * Returns an immutable empty list when the client yields null or nothing; otherwise a fresh
     * mutable ArrayList holding the same plan objects after each has had its URM spec updated.
     */
    @NotNull
    @Override
    public List<UpgradePlan> getUpgradePlans() {
        log.debug("Get all Upgrade Plans.");

        final Collection<UpgradePlan> allPlansCollection = upgradePlanClient.getAllUpgradePlans();
        if (CollectionUtils.isEmpty(allPlansCollection)) {
            log.debug("upgradePlanClient returned empty upgrade plans");
            return Collections.emptyList();
        }

        log.debug("Successfully retrieved {} Upgrade Plans.", allPlansCollection.size());

        // Update component spec from URM knowledge base for all plans
        allPlansCollection.forEach(plan -> upgradePlanHelperUtil.updateComponentSpecFromURM(plan));
        return new ArrayList<>(allPlansCollection);
    }

    /**
     * Uses getUpgradePlans, so every kept plan is URM-enriched, and drops the plans the helper
     * recognises as Fleet LCM system plans; order follows the client's collection.
     */
    @NotNull
    @Override
    public List<UpgradePlan> getFleetComponentUpgradePlans() {
        log.debug("Get all component upgrade plans (excluding Fleet LCM system plans).");

        final List<UpgradePlan> allUpgradePlans = getUpgradePlans();
        if (CollectionUtils.isEmpty(allUpgradePlans)) {
            log.debug("No upgrade plans found");
            return Collections.emptyList();
        }

        // Filter out Fleet LCM system plans and return only component plans
        final List<UpgradePlan> componentUpgradePlans = allUpgradePlans.stream()
                .filter(plan -> !UpgradePlanHelperUtil.isFleetLcmSystemPlan(plan))
                .collect(Collectors.toList());

        log.debug("Retrieved {} total upgrade plans, {} component upgrade plans after filtering Fleet LCM system plans.",
                 allUpgradePlans.size(), componentUpgradePlans.size());

        return componentUpgradePlans;
    }

    /**
     * A null plan id skips the client entirely and yields an empty list. Otherwise the plan's
     * components are SKU-filtered, given their latest upgrade and precheck task ids and statuses,
     * then enriched from inventory; the result is always a new list, never null.
     */
    @Override
    public List<Component> getUpgradePlanComponents(final UUID upgradePlanId) {
        log.info("Get all Upgrade Plan Components for plan {}", upgradePlanId);

        Collection<Component> upgradePlanComponents = new ArrayList<>();
        if (upgradePlanId != null) {
            upgradePlanComponents = upgradePlanComponentClient.getUpgradePlanComponentsByPlanId(upgradePlanId);
            log.info("Retrieved {} components from database", upgradePlanComponents != null ? upgradePlanComponents.size() : 0);

            // Apply SKU filtering if applicable
            upgradePlanComponents = upgradePlanHelperUtil.filterComponentsBySku(upgradePlanComponents, upgradePlanId);
            log.info("After SKU filtering: {} components", upgradePlanComponents != null ? upgradePlanComponents.size() : 0);
        }


        // Runs for both branches; with a null plan id the collection is empty and the call returns
        // at once without querying executions.
        populateComponentExecutions(upgradePlanComponents);
        // Populate additional fields from inventory if components exist
        if (!CollectionUtils.isEmpty(upgradePlanComponents)) {
            log.trace("Populating additional fields from inventory for {} components", upgradePlanComponents.size());
            upgradePlanHelperUtil.populateAdditionalFieldsFromInventory(upgradePlanComponents);
            log.debug("Completed populating additional fields from inventory");
        }

        // The SKU filter may return null, which is turned into an immutable empty list here.
        return upgradePlanComponents != null ? new ArrayList<>(upgradePlanComponents) : Collections.emptyList();
    }

    // populates upgrade and precheck task identifiers and their statuses
    protected void populateComponentExecutions(Collection<Component> upgradePlanComponents) {
        // Fetches executions for all components in one call keyed by component id, then mutates
        // each component. A component with no executions keeps its task fields unset. When several
        // executions carry an upgrade task id, the first in the returned order wins, and likewise
        // for precheck; the two can come from different executions.
        log.debug("Fetched plan components {}", upgradePlanComponents);

        if (CollectionUtils.isEmpty(upgradePlanComponents)) {
            log.debug("Empty upgradePlanComponents, returning.");
            return;
        }

        final List<UUID> componentIds = upgradePlanComponents.stream()
                .map(Component::getComponentId)
                .collect(Collectors.toList());

        final Map<UUID, List<ComponentExecution>> executionsByComponentId = upgradePlanComponentExecutionClient
                .getUpgradePlanComponentExecutionsByComponentIds(componentIds);

        log.debug("Retrieved executions for components {}", executionsByComponentId.size());

        // Map upgrade and precheck tasks to respective ids in components
        upgradePlanComponents.forEach(component -> {
            // Null entries in an execution list are dropped so the task-id checks below can call
            // getters safely.
            List<ComponentExecution> componentExecutions = executionsByComponentId
                    .getOrDefault(component.getComponentId(), Collections.emptyList())
                    .stream()
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());

            Optional<ComponentExecution> upgradeComponentExecution = componentExecutions.stream()
                    .filter(componentExecution -> Objects.nonNull(componentExecution.getUpgradeTaskId()))
                    .findFirst();
            Optional<ComponentExecution> precheckComponentExecution = componentExecutions.stream()
                    .filter(componentExecution -> Objects.nonNull(componentExecution.getPreCheckTaskId()))
                    .findFirst();

            // The status lookup returns null when the task is missing or the task service fails,
            // so a component can end up with a task id but a null status.
            if (upgradeComponentExecution.isPresent()) {
                UUID upgradeTaskId = upgradeComponentExecution.get().getUpgradeTaskId();
                component.setUpgradeTaskId(upgradeTaskId);

                // fetch upgrade task status
                component.setUpgradeTaskStatus(getComponentTaskStatus(upgradeTaskId));
            }

            if (precheckComponentExecution.isPresent()) {
                UUID precheckTaskId = precheckComponentExecution.get().getPreCheckTaskId();
                component.setPrecheckTaskId(precheckTaskId);
                // fetch precheck task status
                component.setPrecheckTaskStatus(getComponentTaskStatus(precheckTaskId));
            }
        });
    }

    /**
     * A null criteria object or a null plan id leaves the collection empty, which then falls
     * through to execution population and ordering and returns an empty list. Only the plan id and
     * status filter reach the database; the SDDC LCM id, version and public-name filters are
     * applied in memory afterwards, after inventory enrichment so they can see the enriched
     * fields.
     */
    @Override
    public List<Component> getUpgradePlanComponents(final ComponentFilterCriteria filterCriteria) {
        Collection<Component> upgradePlanComponents = new ArrayList<>();
        if (filterCriteria != null) {
            log.debug("Get filtered Upgrade Plan Components for plan {} with criteria: {}", filterCriteria.getPlanId(), filterCriteria);

            if (filterCriteria.getPlanId() != null) {
                // Pass to DAL layer for DB-level filtering only
                if (filterCriteria.hasFilters()) {
                    // Create filter criteria with only DB-supported filters
                    ComponentFilterCriteria dbFilterCriteria = ComponentFilterCriteria.builder()
                            .planId(filterCriteria.getPlanId())
                            .statusFilter(filterCriteria.getStatusFilter())
                            .build();
                    // The narrowed criteria copy leaves out the service-level filters, so the
                    // database result can hold components those filters later remove.
                    upgradePlanComponents = upgradePlanComponentClient
                            .getUpgradePlanComponentsByPlanIdWithFilters(dbFilterCriteria);
                } else {
                    upgradePlanComponents = upgradePlanComponentClient
                            .getUpgradePlanComponentsByPlanId(filterCriteria.getPlanId());
                }

                // Apply SKU filtering if applicable
                upgradePlanComponents = upgradePlanHelperUtil.filterComponentsBySku(upgradePlanComponents, filterCriteria.getPlanId());
                log.info("After SKU filtering: {} components", upgradePlanComponents != null ? upgradePlanComponents.size() : 0);

                if (!CollectionUtils.isEmpty(upgradePlanComponents)) {
                    // Populate additional fields from inventory FIRST before applying any filters
                    upgradePlanHelperUtil.populateAdditionalFieldsFromInventory(upgradePlanComponents);

                    // Apply service-level filters for new filter types
                    if (filterCriteria.hasSddcLcmIdFilter() || filterCriteria.hasCurrentVersionFilter() ||
                        filterCriteria.hasTargetVersionFilter() || filterCriteria.hasComponentPublicNameFilter()) {
                        upgradePlanComponents = applyAllServiceLevelFilters(upgradePlanComponents, filterCriteria);
                    }
                } else {
                    log.debug("Empty upgradePlanComponents after SKU filtering.");
                    // Returns before execution population and ordering, which would do nothing
                    // useful for an empty collection anyway.
                    return Collections.emptyList();
                }
            }
        }

        // Executions are fetched only for components that survived every filter, which keeps the
        // batched lookup small.
        populateComponentExecutions(upgradePlanComponents);

        // invoke helper to be able to order correctly
        upgradePlanHelperUtil.orderUpgradePlanComponents(upgradePlanComponents);

        // Ordering mutates the collection in place, so the copy made here keeps that order.
        return upgradePlanComponents != null ? new ArrayList<>(upgradePlanComponents) : Collections.emptyList();
    }

    /**
     * Applies the service-level filters (SDDC LCM ID, current version, target version and component public name).
     *
     * @param components The collection of components to filter
     * @param filterCriteria The filter criteria holding the service-level filters
     * @return Filtered collection of components
     */
    public Collection<Component> applyAllServiceLevelFilters(Collection<Component> components, ComponentFilterCriteria filterCriteria) {
        // Filters are combined with AND across kinds and OR within a kind: a component must match
        // at least one value of every filter kind that is present. The stream is built lazily and
        // evaluated once at the collect. An empty or null input, or no service-level filter,
        // returns the same collection object unchanged.
        if (CollectionUtils.isEmpty(components)) {
            log.debug("No service-level filters present, or nothing to filter. Returning original collection.");
            return components;
        }

        // The caller already checks these flags, but this method is public and may be called
        // directly, so it repeats the check before doing any work.
        boolean hasAnyServiceLevelFilter = filterCriteria.hasSddcLcmIdFilter() ||
                                          filterCriteria.hasCurrentVersionFilter() ||
                                          filterCriteria.hasTargetVersionFilter() ||
                                          filterCriteria.hasComponentPublicNameFilter();

        if (!hasAnyServiceLevelFilter) {
            log.debug("No service-level filters present, or nothing to filter. Returning original collection.");
            return components;
        }

        // Get initial size of the collection before filtering
        int initialSize = components.size();

        // Start with stream of all components
        Stream<Component> filteredStream = components.stream();

        // Apply SDDC LCM ID filter if present
        if (filterCriteria.hasSddcLcmIdFilter()) {
            // Optimize lookup by creating a Set from the filter list
            Set<UUID> sddcLcmIdFilterSet = new HashSet<>(filterCriteria.getSddcLcmIdFilter());
            log.debug("Applying SDDC LCM ID filter: {}", filterCriteria.getSddcLcmIdFilter());
            // Components with no SDDC LCM id never match, so an id filter always excludes them.
            filteredStream = filteredStream.filter(component ->
                component.getSddcLcmId() != null && sddcLcmIdFilterSet.contains(component.getSddcLcmId())
            );
        }

        // Apply current version filter if present
        if (filterCriteria.hasCurrentVersionFilter()) {
            Set<String> currentVersionFilterSet = new HashSet<>(filterCriteria.getCurrentVersionFilter());
            log.debug("Applying Current Version filter: {}", filterCriteria.getCurrentVersionFilter());
            // Matching is a string prefix test on the version's string form, not a version
            // comparison: a filter of "9.0" keeps a component whose current version prints as
            // "9.0.1" and drops one printing "9.1.0". Components with no current version are
            // excluded.
            filteredStream = filteredStream.filter(component ->
                component.getCurrentVersion() != null &&
                component.getCurrentVersion().toString() != null &&
                currentVersionFilterSet.stream().anyMatch(filterVersion ->
                    component.getCurrentVersion().toString().startsWith(filterVersion)
                )
            );
        }

        // Apply target version filter if present
        if (filterCriteria.hasTargetVersionFilter()) {
            Set<String> targetVersionFilterSet = new HashSet<>(filterCriteria.getTargetVersionFilter());
            log.debug("Applying Target Version filter: {}", filterCriteria.getTargetVersionFilter());
            // Same prefix rule as the current-version filter, applied to the desired version, so a
            // component with no desired version never passes a target-version filter.
            filteredStream = filteredStream.filter(component ->
                component.getDesiredVersion() != null &&
                component.getDesiredVersion().toString() != null &&
                targetVersionFilterSet.stream().anyMatch(filterVersion ->
                    component.getDesiredVersion().toString().startsWith(filterVersion)
                )
            );
        }

        // Apply component public name filter if present
        if (filterCriteria.hasComponentPublicNameFilter()) {
            Set<String> componentPublicNameFilterSet = new HashSet<>(filterCriteria.getComponentPublicNameFilter());
            log.debug("Applying Component Public Name filter: {}", filterCriteria.getComponentPublicNameFilter());
            // Case-insensitive substring match: a filter of "dep" keeps a component whose public
            // name is "Fleet Depot". Components without a public name are excluded.
            filteredStream = filteredStream.filter(component ->
                component.getPublicName() != null &&
                componentPublicNameFilterSet.stream().anyMatch(filterName ->
                    component.getPublicName().toLowerCase().contains(filterName.toLowerCase())
                )
            );
        }

        // The result is a new list even when every component passed, so callers never receive a
        // view of the input collection.
        Collection<Component> filteredComponents = filteredStream.collect(Collectors.toList());
        log.debug("Filtering reduced components from {} to {}.", initialSize, filteredComponents.size());
        return filteredComponents;
    }

    /**
     * Picks the first plan in client order that is not a Fleet LCM system plan; with several such
     * plans, any others are ignored.
     */
    @Override
    public Optional<UpgradePlan> getNonFleetLcmUpgradePlanIfExists() {
        final List<UpgradePlan> allUpgradePlans = getUpgradePlans();

        if (CollectionUtils.isEmpty(allUpgradePlans)) {
            log.debug("No upgrade plan was found");
            return Optional.empty();
        }

        // Each plan in the stream has already been URM-enriched by getUpgradePlans.
        return allUpgradePlans.stream()
                .filter(plan -> !UpgradePlanHelperUtil.isFleetLcmSystemPlan(plan))
                .findFirst();
    }

    /**
     * Updates the spec of an existing upgrade plan.
     *
     * @param planId the upgrade plan identifier
     * @param updateRequest the update request containing full updated spec
     * @return the updated UpgradePlan
     */
    @Override
    @Transactional
    public UpgradePlan updateUpgradePlan(final UUID planId, final UpdateUpgradePlanRequest updateRequest) {
        // Only the spec is written; status and other fields are left as stored. The plan-creation
        // task is started again so components are rebuilt for the new spec, and the plan is read
        // back through getUpgradePlan, which throws if the id does not exist.
        log.info("Updating upgrade plan spec for {} with request: {}", planId, updateRequest);

        // Update only the spec in the underlying service
        this.upgradePlanClient.updateUpgradePlanSpec(planId, updateRequest.getSpec());

        // Trigger component re-sync after upgrade plan update
        log.info("Triggering component re-sync for updated plan: {}", planId);
        saveUpgradePlanComponents(planId);

        // Fetch and return the updated upgrade plan
        return getUpgradePlan(planId);
    }

    /**
     * Groups catalog bundles for the plan's components by the fleet depot serving each component,
     * one result entry per depot id. Components whose SDDC LCM has no depot FQDN, or whose FQDN
     * matches no inventory depot, share a bucket keyed by a null depot id. Results follow HashMap
     * iteration, so the order of depot entries and of component types within an entry is not
     * fixed.
     */
    @Override
    public List<UpgradePlanBundles> getUpgradePlanBundles(UUID upgradePlanId, String bundleType, List<ComponentBundleStatus> requestStatus) {
        // The returned plan is discarded; the call only makes an unknown plan id fail before any
        // inventory or catalog calls are made.
        getUpgradePlan(upgradePlanId); // Ensure upgrade plan exists
        // index sddc-lcms by id
        Map<UUID, SddcLcm> sddcLcms = new HashMap<>();
        // Indexing by id lets the component loop resolve each component's SDDC LCM without
        // rescanning the inventory list.
        for (SddcLcm sddcLcm: inventoryService.getSddcLcms()) {
            sddcLcms.put(sddcLcm.getId(), sddcLcm);
        }
        List<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> fbsComponents = inventoryService.getComponents();
        // fqdn to fds is the key for a bidi map, the value is fds id
        BidiMap<String, UUID> map = new TreeBidiMap();
        // component id to fqdn , this includes primary component
        Map<UUID, String> componentIdToFdsFqdn = new HashMap<>();
        // Every inventory component is checked against the depot type and, separately, recorded
        // against the depot FQDN of its SDDC LCM, so a depot component is itself mapped to the
        // depot configured on its own SDDC LCM.
        for (com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component component: fbsComponents) {
            if (FDS_COMPONENT_TYPE.equals(component.getComponentType())) {
                map.put(component.getFqdn(), component.getId());
                log.debug("FDS id {}, fqdn {}", component.getId(), component.getFqdn());
            }
            // A component whose SDDC LCM has no depot or an empty depot FQDN gets no entry, which
            // later gives it a null depot id and places it in the null bucket.
            if (null == sddcLcms.get(component.getSddcLcmId()).getFleetDepot() ||
                StringUtils.isEmpty(sddcLcms.get(component.getSddcLcmId()).getFleetDepot().getFqdn())){
                log.warn("FDS FQDN is null for SddcLcm: {}. Use primary", component.getSddcLcmId());
            } else {
                String fdsFqdn = sddcLcms.get(component.getSddcLcmId()).getFleetDepot().getFqdn();
                componentIdToFdsFqdn.put(component.getId(), fdsFqdn);
            }
        }
        // The catalog is fetched once and keyed by product type name, so each plan component costs
        // only an in-memory filter.
        final Map<String, List<ProductVersionCatalogDetail>> productVersionCatalogs = pvcService.getProductVersionCatalogs();
        Map<UUID, Map<String, List<UpgradePlanComponentBundles>>> fdsComponentTypeBundles = new HashMap<>();

        List<Component> upgradePlanComponents = getUpgradePlanComponents(upgradePlanId);

        // Holds, per component type, the bundles of the first plan component of that type found in
        // the catalog, all marked NOT_REQUIRED and without a public name; it is used to fill
        // depots that have no component of that type.
        Map<String, List<UpgradePlanComponentBundles>> defaultComponentTypeBundle = new HashMap<>();

        // A blank or null bundle type means both PATCH and INSTALL bundles are returned; any other
        // value is passed to the catalog filter as given.
        List<String> requestBundleType = StringUtils.isEmpty(bundleType) ? List.of("PATCH", "INSTALL") : List.of(bundleType);
        for (Component component : upgradePlanComponents) {
            log.debug("Component {} desired version {} current version {} plan {}",
                component.getComponentId(), component.getDesiredVersion(), component.getCurrentVersion(), component.getPlanId());

            // The desired version's string form must equal a catalog product version exactly; no
            // prefix or range matching is done here.
            List<ProductVersionCatalogDetail> pvcList =  getProductVersionCatalogDetail(
                productVersionCatalogs, component.getType().name(), component.getDesiredVersion().toString(), requestBundleType);
            // A component with no matching catalog entry contributes nothing, not even to the
            // defaults, so its type is absent unless another component of that type finds bundles.
            if (pvcList.isEmpty()) {
                log.warn("No PVC bundle for component {} version {}", component.getType(), component.getDesiredVersion());
                continue;
            }
            // TreeBidiMap rejects null keys, so components without an FDS FQDN map to a null FDS id
            String componentFdsFqdn = componentIdToFdsFqdn.get(component.getComponentId());
            // Example: if a component's SDDC LCM names depot FQDN d1 and an inventory depot with
            // FQDN d1 has id X, the component's bundles go under X; if no depot has FQDN d1, the
            // lookup gives null and they go under the null bucket.
            UUID fdsId = componentFdsFqdn == null ? null : map.get(componentFdsFqdn);

            Map<String, List<UpgradePlanComponentBundles>> componentTypeBundles =
                fdsComponentTypeBundles.computeIfAbsent(fdsId, k -> new HashMap<>());

            // A component at or above its desired version counts as already upgraded; a missing
            // current version counts as required. For example, current 9.0.0 with desired 9.0.1
            // gives REQUIRED, while current 9.0.1 gives ALREADY_UPGRADED.
            ComponentBundleStatus status = (component.getCurrentVersion() != null
                    && component.getCurrentVersion().compareTo(component.getDesiredVersion()) >= 0) ? ComponentBundleStatus.ALREADY_UPGRADED
                : ComponentBundleStatus.REQUIRED;

            // If there is a component that is required for upgrade, the bundle is required
            if (componentTypeBundles.containsKey(component.getType().name())) {
                // Only the first bundle stored for this type and depot is checked. Because the
                // stored list is replaced for each component of the type, REQUIRED carries
                // forward: if one host of a type needs the upgrade and a later one does not, the
                // type stays REQUIRED.
                UpgradePlanComponentBundles cb = componentTypeBundles.get(component.getType().name()).getFirst();
                if (cb.getStatus().equals(ComponentBundleStatus.REQUIRED)) {
                    status = ComponentBundleStatus.REQUIRED;
                }
            }
            final ComponentBundleStatus requirementStatus = status; // Final variable for lambda usage

            // Converts the plan's component type to the API's ComponentType by name, so both enums
            // must share that constant name.
            final ComponentType apiComponentType = ComponentType.fromValue(component.getType().name()); // map to API ComponentType
            // One entry per matching catalog bundle. INSTALL bundles for an already-upgraded type
            // are reported as NOT_REQUIRED, while PATCH bundles keep ALREADY_UPGRADED. Size is the
            // sum of the bundle's binary sizes, or 0 when the catalog lists no binaries.
            List<UpgradePlanComponentBundles> newComponentTypeBundles = pvcList.stream()
                .map(pvc -> UpgradePlanComponentBundles.builder()
                    .componentType(apiComponentType)
                    .publicName(component.getPublicName())
                    .status("INSTALL".equals(pvc.getBundleType()) &&
                                (requirementStatus == ComponentBundleStatus.ALREADY_UPGRADED)
                                     ? ComponentBundleStatus.NOT_REQUIRED :requirementStatus)
                    .version(component.getDesiredVersion().toString())
                    .bundleType(pvc.getBundleType())
                    .size(pvc.getBundleBinaries() == null ? 0 : pvc.getBundleBinaries().stream().mapToLong(ProductBinary::getSize).sum())
                    .bundleId(pvc.getBundleId())
                    .build()
                )
                .toList();
            // Replaces the previous list for this type and depot, so the last component of a type
            // processed decides the reported version and public name, while the status carries
            // forward as described above.
            componentTypeBundles.put(component.getType().name(), newComponentTypeBundles);

            // Only the first component of each type found in the catalog sets the default, so its
            // desired version is the one reported for depots filled from defaults.
            if (!defaultComponentTypeBundle.containsKey(component.getType().name())) {
                defaultComponentTypeBundle.put(component.getType().name(),
                    pvcList.stream()
                        .map(pvc -> UpgradePlanComponentBundles.builder()
                            .componentType(apiComponentType)
                            .status(ComponentBundleStatus.NOT_REQUIRED)
                            .version(component.getDesiredVersion().toString())
                            .bundleType(pvc.getBundleType())
                            .size(pvc.getBundleBinaries() == null ? 0 : pvc.getBundleBinaries().stream().mapToLong(ProductBinary::getSize).sum())
                            .bundleId(pvc.getBundleId())
                            .build()
                        )
                        .toList()
                );
            }
        }

        // Every depot found in inventory gets an entry, even with no plan components, and every
        // component type seen anywhere is filled in from the defaults where the depot lacks it.
        // The null bucket is not a map value, so it is never filled with defaults.
        for (UUID fdsId : map.values()){
            if (!fdsComponentTypeBundles.containsKey(fdsId)) {
                fdsComponentTypeBundles.put(fdsId, new HashMap<>());
            }
            for (String componentType : defaultComponentTypeBundle.keySet()){
                if (!fdsComponentTypeBundles.get(fdsId).containsKey(componentType)){
                    fdsComponentTypeBundles.get(fdsId).put(componentType, defaultComponentTypeBundle.get(componentType));
                }
            }
        }

        // A null or empty status list keeps every bundle; otherwise a bundle is kept only when its
        // status is in the list.
        final Predicate<UpgradePlanComponentBundles> isRequestedStatus = (s -> (requestStatus == null ||
                                                                                requestStatus.isEmpty() ||
                                                                                requestStatus.contains(s.getStatus())));

        // Each depot's bundles for all component types are flattened into one list before the
        // status filter, so a depot entry is still returned with an empty component list when
        // nothing passes.
        return fdsComponentTypeBundles.entrySet()
            .stream()
            .map(entry -> {
                // Handle null fdsFqdn with warning but continue processing
                UUID fdsId = entry.getKey();
                // The inverse view turns the depot id back into the FQDN it was stored under; the
                // null bucket gets a null FQDN and a warning.
                String fdsFqdn = fdsId == null ? null : map.inverseBidiMap().get(fdsId);
                if (fdsFqdn == null) {
                    log.warn("FDS FQDN not found for FDS ID: {}. Available FDS IDs: {}", fdsId, map.inverseBidiMap().keySet());
                }
                return UpgradePlanBundles.builder()
                    .fdsId(fdsId)
                    .fdsFqdn(fdsFqdn) // This will be null for primary FDS or missing mappings
                    .components(entry.getValue().values().stream().flatMap(Collection::stream)
                            .filter(isRequestedStatus)
                            .toList())
                    .build();
            })
            .toList();
    }

    /**
     * Returns an immutable empty list when any argument is null or the product type has no catalog
     * entries. Otherwise it keeps the entries of that type whose product version equals the given
     * string and whose bundle type is in the list; for PATCH and INSTALL this can return up to one
     * entry per bundle type per matching version.
     */
    List<ProductVersionCatalogDetail> getProductVersionCatalogDetail(
        final Map<String, List<ProductVersionCatalogDetail>> productVersionCatalogs,
        final String productType,
        final String productVersion,
        List<String> bundleTypes) {

        if (productType == null || productVersion == null || bundleTypes == null) {
            log.warn("PVC search cannot have null productType, productVersion, or acceptableBundleTypes: {} {} {}", productType, productVersion, bundleTypes);
            return Collections.emptyList();
        }

        List<ProductVersionCatalogDetail> pvc = new ArrayList<>();

        if (productVersionCatalogs.get(productType) != null) {
            // getProductVersion is called on each entry without a null check, so the catalog
            // entries of this type are expected to carry a product version.
            pvc = productVersionCatalogs.get(productType).stream()
                .filter(p -> p.getProductVersion().equals(productVersion) && bundleTypes.contains(p.getBundleType()))
                .toList();
            log.debug("PVC bundle for component {} version {}: {}",
                productType,
                productVersion,
                pvc.stream().map(ProductVersionCatalogDetail::getBundleId));
        } else {
            return Collections.emptyList();
        }

        return pvc;
    }

    /**
     * Reads all plans, each URM-enriched, and lets the helper pick the Fleet LCM system plan among
     * them.
     */
    @Override
    public Optional<UpgradePlan> getFleetLcmUpgradePlanIfExists() {
        final List<UpgradePlan> allUpgradePlans = getUpgradePlans();
        return UpgradePlanHelperUtil.findFleetLcmUpgradePlan(allUpgradePlans);
    }

    /**
     * Updates the existing Fleet LCM plan's spec if one exists, otherwise creates a new plan with
     * a time-ordered UUIDv7 id; either way the plan-creation task is started and returned instead
     * of the plan. Any exception, including REST exceptions from lookups, is rethrown as a
     * plan-creation failure for VCF_FLEET_LCM carrying the target version and the cause.
     */
    @Override
    @Transactional
    public Task setFleetLcmUpgradePlan(final String targetVersion) {
        log.info("Creating or updating Fleet LCM upgrade plan with target version: {}", targetVersion);

        try {
            // Check if Fleet LCM upgrade plan already exists
            Optional<UpgradePlan> existingPlan = getFleetLcmUpgradePlanIfExists();

            // The check-then-create sequence runs under this method's transaction, so the outcome
            // depends on which plans are visible to that transaction at read time.
            if (existingPlan.isPresent()) {
                // Update existing Fleet LCM upgrade plan
                log.info("Updating existing Fleet LCM upgrade plan {} with target version: {}", existingPlan.get().getId(), targetVersion);
                // The update path writes only the spec; the desired-state spec set at creation is
                // not changed by a later call with another target version.
                UpgradePlanSpec updatedSpec = createFleetLcmUpgradePlanSpec(targetVersion);
                UpdateUpgradePlanRequest updateRequest = UpdateUpgradePlanRequest.builder()
                        .spec(updatedSpec)
                        .build();
                // Returns the started task rather than the plan, so a caller wanting the plan must
                // read it separately.
                return updateFleetLcmUpgradePlan(existingPlan.get().getId(), updateRequest);
            } else {
                // Create new Fleet LCM upgrade plan
                log.info("Creating new Fleet LCM upgrade plan with target version: {}", targetVersion);

                // Build the upgrade plan spec
                UpgradePlanSpec spec = createFleetLcmUpgradePlanSpec(targetVersion);

                // Create the upgrade plan
                UpgradePlan newPlan = UpgradePlan.builder()
                        .id(UuidUtils.generateUuidv7())
                        .spec(spec)
                        .desiredStateSpec(SoftwareDesiredStateSpec.builder()
                                .desiredVersion(new VMwareProductVersion(targetVersion))
                                .build())
                        .build();

                // Save the upgrade plan
                return saveFleetLcmUpgradePlan(newPlan);
            }
        } catch (Exception e) {
            // The original exception is kept as the cause in both the log and the rethrown
            // exception.
            log.error("Failed to create or update Fleet LCM upgrade plan with target version: {}", targetVersion, e);
            throw FleetUpgradeServiceRestException.failedToCreateUpgradePlan(ComponentType.VCF_FLEET_LCM.name(), targetVersion, e);
        }
    }

    /**
     * Builds the upgrade plan spec for Fleet LCM upgrade plan
     */
    private UpgradePlanSpec createFleetLcmUpgradePlanSpec(final String targetVersion) {

        // The same target string is used as both the release version and the sole component's
        // version, so the plan holds exactly one VCF_FLEET_LCM component.
        List<ComponentDesiredSoftware> fleetLcmSystemComponent = List.of(ComponentDesiredSoftware.builder()
                .type(ComponentType.VCF_FLEET_LCM)
                .version(targetVersion)
                .build());

        return UpgradePlanSpec.builder()
                .desiredSoftware(DesiredSoftware.builder()
                        .version(targetVersion)
                        .components(fleetLcmSystemComponent)
                        .build())

                .build();
    }

    /**
     * Resolves the Fleet LCM product version from the Product Version Catalog (PVC) entry with
     * "PATCH" bundle type that matches the given version.
     *
     * @param targetVersion the VCF release version
     * @return the product version of the matching PVC entry
     * @throws FleetUpgradeServiceRestException if no PVC entry found for the given component and version with PATCH bundle type
     */
    private String resolveFleetLcmSystemTarget(final String targetVersion) {
        // Fetch PVC entry with bundle type "PATCH"
        Optional<ProductVersionCatalogDetail> pvcDetail = pvcService.getProductCatalog(ComponentType.VCF_FLEET_LCM.name(), targetVersion, "PATCH");
        // Asks the catalog for the VCF_FLEET_LCM entry with the given version and PATCH bundle
        // type; when none exists it throws the PVC-unavailable exception rather than falling back
        // to the given version, and otherwise returns the entry's own product version.
        if (pvcDetail.isEmpty()) {
            log.error("No PVC entry found for Fleet LCM component with version '{}' and bundle type 'PATCH'", targetVersion);
            throw FleetUpgradeServiceRestException.pvcDataUnavailable();
        }

        // Fleet LCM systemTarget is the product version of the PVC entry
        String fleetLcmSystemTarget =  pvcDetail.get().getProductVersion();

        log.info("Resolved Fleet LCM build number: {} for target version: {}", fleetLcmSystemTarget, targetVersion);
        return fleetLcmSystemTarget;
    }

    /**
     * Saves the Fleet LCM upgrade plan
     */
    @Transactional
    private Task saveFleetLcmUpgradePlan(UpgradePlan upgradePlan) {
        // Set upgrade plan to DRAFT state by default
        upgradePlan.setStatus(UpgradePlanStatus.DRAFT);

        // Follows the same DRAFT-then-save-then-start-task sequence as saveUpgradePlan, but
        // returns the started task and does not read the plan back. The plan's id must be set
        // before this call, since it is used for the task request.
        log.debug("Save new Fleet LCM Upgrade Plan in DRAFT status: {}", upgradePlan.getId());

        // Upgrade plan anchor entity - available for references and linking.
        final UpgradePlan savedUpgradePlan = upgradePlanClient.saveUpgradePlan(upgradePlan);
        log.debug("Successfully saved Fleet LCM Upgrade Plan {} in {} status.", savedUpgradePlan.getId(), savedUpgradePlan.getStatus());

        // Save upgrade plan components + trigger initial component scan / sync.
        log.debug("Triggering the initial Fleet LCM component scan and sync for Upgrade Plan {}.", upgradePlan.getId());
        // The task is started with the id of the passed-in plan, not the one returned by the save.
        final Task saveUpgradePlanComponentsTask = saveFleetLcmUpgradePlanComponents(upgradePlan.getId());
        log.debug("Create Fleet LCM Plan components for {} initiated with Task ID: {}", upgradePlan.getId(), saveUpgradePlanComponentsTask.getId());

        // This task is what setFleetLcmUpgradePlan hands back to its caller.
        return saveUpgradePlanComponentsTask;
    }

    /**
     * Updates the spec of an existing Fleet LCM upgrade plan.
     */
    @Transactional
    private Task updateFleetLcmUpgradePlan(final UUID planId, final UpdateUpgradePlanRequest updateRequest) {
        // The spec update returns the stored plan, whose id is used only for logging; the task is
        // started with the planId argument. Unlike updateUpgradePlan, no plan is read back.
        log.info("Updating Fleet LCM upgrade plan spec for {} with request: {}", planId, updateRequest);

        // Update only the spec in the underlying service
        final UpgradePlan updatedPlan = this.upgradePlanClient.updateUpgradePlanSpec(planId, updateRequest.getSpec());

        // Trigger component re-sync after upgrade plan update
        log.info("Triggering Fleet LCM component re-sync for updated plan: {}", planId);
        // Starting the task again after the spec write lets the workflow rebuild the plan's
        // component for the new target version.
        final Task saveUpgradePlanComponentsTask = saveFleetLcmUpgradePlanComponents(planId);
        log.debug("Create Fleet LCM Plan components for {} initiated with Task ID: {}", updatedPlan.getId(), saveUpgradePlanComponentsTask.getId());

        return saveUpgradePlanComponentsTask;
    }

    // Starts the plan creation workflow for the Fleet LCM upgrade plan
    private Task saveFleetLcmUpgradePlanComponents(final UUID upgradePlanId) {
        // Build request to run the Fleet LCM create plan components workflow
        final StartTaskRequest fleetUpgradePlanCreationWorkflowRequest = StartTaskRequest.builder()
                .name(FLEET_UPGRADE_PLAN_CREATION)
                .type(FLEET_UPGRADE_PLAN_CREATION)
                .resourceType(UPGRADE_PLAN_RESOURCE_TYPE)
                .resourceId(upgradePlanId.toString())
                .input(Map.of(UPGRADE_PLAN_RESOURCE_TYPE, upgradePlanId.toString()))
                .systemTask(true)
                .build();

        // Start Conductor Workflow.
        log.debug("Starting Conductor workflow '{}' for Fleet LCM Upgrade Plan {}", FLEET_UPGRADE_PLAN_CREATION, upgradePlanId);
        // Sends a request identical in content to saveUpgradePlanComponents, so both plan kinds
        // run the same creation workflow.
        final TaskModel createFleetPlanComponentTask = taskService.startTask(fleetUpgradePlanCreationWorkflowRequest);
        log.debug("Conductor workflow {} started for Fleet LCM Upgrade Plan {} with" +
                " Task ID {}", FLEET_UPGRADE_PLAN_CREATION, upgradePlanId, createFleetPlanComponentTask.getId());

        // The task model is converted to the REST Task type so callers receive the same type as
        // from the other plan paths.
        return TaskSpecMapper.INSTANCE.toRestModel(createFleetPlanComponentTask);
    }

    /**
     * Gets Fleet LCM system information including target version, available target versions,
     * upgrade task ID, and bundle information from the upgrade plan.
     */
    @Override
    public FleetLcmSystemInfo getFleetLcmSystemInfo(String bundleType, List<ComponentBundleStatus> status) {
        // Current and available versions are always set. Target version, upgrade task and bundles
        // are added only when a Fleet LCM plan exists and its VCF_FLEET_LCM component has a
        // desired version. A plan without that component makes getFleetLcmComponent throw out of
        // this method, while a bundle failure only yields an empty bundle list.
        log.debug("Getting Fleet LCM system information with bundleType={}, status={}", bundleType, status);

        // Get current Fleet LCM version
        VMwareProductVersion currentVersion = upgradePlanHelperUtil.getCurrentFleetLcmVersion();

        // Get available target versions
        List<VMwareProductVersion> availableTargetVersions = upgradePlanHelperUtil.getAvailableFleetTargetVersions();

        // The builder is kept open so later fields can be added, and each early return builds it
        // with whatever is set so far.
        FleetLcmSystemInfo.FleetLcmSystemInfoBuilder systemBuilder = FleetLcmSystemInfo.builder()
                .currentVersion(currentVersion)
                .availableTargetVersions(availableTargetVersions);

        // Try to find existing Fleet LCM upgrade plan component
        Optional<UpgradePlan> fleetSystemPlan = getFleetLcmUpgradePlanIfExists();
        if (fleetSystemPlan.isEmpty()) {
            log.debug("No Fleet LCM upgrade plan found, returning Fleet LCM System details: {}", systemBuilder);
            return systemBuilder.build();
        }

        Component systemPlanComponent = getFleetLcmComponent(fleetSystemPlan.get());
        VMwareProductVersion targetVersion = systemPlanComponent.getDesiredVersion();
        // Without a desired version the upgrade task and bundles are not looked up, so they stay
        // unset in the result.
        if (targetVersion == null) {
            log.debug("Fleet LCM System target not set, returning Fleet LCM System details: {}", systemBuilder);
            return systemBuilder.build();
        }

        systemBuilder.targetVersion(targetVersion);

        // Get upgrade task ID and status
        UUID upgradeTaskId = systemPlanComponent.getUpgradeTaskId();
        // A component without an upgrade task gets a null status here, and a failed lookup also
        // gives null rather than an error.
        ComponentExecutionStatus upgradeStatus = getComponentTaskStatus(upgradeTaskId);
        systemBuilder.upgradeTaskId(upgradeTaskId).upgradeTaskStatus(upgradeStatus);

        // Get bundle information from the upgrade plan
        List<UpgradePlanBundles> bundles = getSystemPlanBundles(fleetSystemPlan.get(), bundleType, status);
        // The bundle type and status filters given to this method are passed through to
        // getUpgradePlanBundles unchanged.
        systemBuilder.bundles(bundles);

        log.debug("Retrieved Fleet LCM System details: {}", systemBuilder);
        return systemBuilder.build();
    }

    /**
     * component types which require user input.
     * This is fetched by identifying system manifest from vcfReleaseVersion
     * @param vcfReleaseVersion - vcf release version
     * @return list of component types requiring user input
     */
    @Override
    public List<ComponentType> getComponentTypesRequiringUserInput(VMwareProductVersion vcfReleaseVersion) {
        // An unknown release yields an empty list. For a known release, each bill-of-materials
        // entry whose name is a ComponentType constant and whose user-input flag is exactly TRUE
        // is added in BOM order; a null flag counts as not required.
        Optional<Release> releaseOptional = releaseService.getRelease(vcfReleaseVersion);
        List<ComponentType> resCompTypes = new ArrayList<>();

        if (releaseOptional.isPresent()) {
            List<ProductVersion> releaseBom  = releaseOptional.get().getBom();
            log.debug("Fetched release bom {} for vcfReleaseVersion {}", releaseBom, vcfReleaseVersion.get());
            for (ProductVersion bom: releaseBom) {
                try {
                    // valueOf needs an exact constant name, so a differently cased or unknown name
                    // throws and is skipped by the catch below.
                    final ComponentType componentType = ComponentType.valueOf(bom.getName());
                    if (Boolean.TRUE.equals(bom.getUpgradeUserInputRequired())) {
                        resCompTypes.add(componentType);
                    }
                } catch (IllegalArgumentException e) {
                    // Only unknown names are skipped; the remaining entries are still processed.
                    log.error("Skip handling dependencies for the unknown component {}", bom.getName());
                }
            }
        }

        return resCompTypes;
    }

    /**
     * Common helper method to retrieve Fleet LCM component from upgrade plan.
     * Used by multiple methods to consolidate component lookup logic.
     */
    private Component getFleetLcmComponent(UpgradePlan fleetLcmPlan) {
        // Loads the plan's components through getUpgradePlanComponents, so they are SKU-filtered,
        // enriched and given task data, then returns the first VCF_FLEET_LCM one. No such
        // component raises the not-found REST exception, which is logged as a warning and rethrown
        // unchanged along with any other failure.
        try {
            List<Component> planComponents = getUpgradePlanComponents(fleetLcmPlan.getId());
            // If a plan held several VCF_FLEET_LCM components, only the first in the returned
            // order is used.
            Optional<Component> fleetLcmComponent = planComponents.stream()
                    .filter(component -> ComponentType.VCF_FLEET_LCM.equals(component.getType()))
                    .findFirst();

            if (fleetLcmComponent.isEmpty()) {
                log.debug("No VCF_FLEET_LCM component found in upgrade plan: {}", fleetLcmPlan.getId());
                throw FleetUpgradeServiceRestException.couldNotFindFleetLcmComponentInInventory();
            }

            log.debug("Found Fleet LCM component in upgrade plan: {}", fleetLcmPlan.getId());
            return fleetLcmComponent.get();
        } catch (Exception e) {
            log.warn("Failed to get Fleet LCM component", e);
            throw e;
        }
    }

    /**
     * Fetches bundle information for the Fleet LCM upgrade plan
     * using the getUpgradePlanBundles method with appropriate filtering.
     */
    private List<UpgradePlanBundles> getSystemPlanBundles(UpgradePlan upgradePlan, String bundleType, List<ComponentBundleStatus> status) {
        // Any exception from the bundle lookup, including an unknown plan id, is logged and
        // replaced with an empty immutable list, so the system info call still returns its other
        // fields.
        try {
            List<UpgradePlanBundles> systemPlanBundles = getUpgradePlanBundles(upgradePlan.getId(), bundleType, status);
            log.debug("Retrieved {} systemPlanBundles for Fleet LCM upgrade plan", systemPlanBundles.size());
            return systemPlanBundles;
        } catch (Exception bundleException) {
            log.warn("Failed to get Fleet LCM bundle information", bundleException);
            return List.of();
        }
    }

    /**
     * Fetches the current status of a component task from TaskService.
     * Returns null if the task ID is null, task is not found, or any error occurs.
     * This consolidates the task status fetch logic used by multiple methods.
     */
    private ComponentExecutionStatus getComponentTaskStatus(UUID taskId) {
        // Returns null when the task id is null, the task or its status is missing, or the task
        // service throws. Otherwise the task's status enum name is mapped by the helper to a
        // component execution status.
        try {
            if (taskId != null) {
                // The second argument is passed as false on every lookup made here.
                TaskModel componentTask = taskService.getTask(taskId, false);
                if (componentTask != null && componentTask.getStatus() != null) {
                    String currentTaskStatus = componentTask.getStatus().name();
                    // The mapping works on the status name string, so it depends on the task
                    // status enum's constant names.
                    ComponentExecutionStatus taskExecutionStatus = upgradePlanHelperUtil.mapInternalTaskStatusToComponentExecutionStatus(currentTaskStatus);

                    log.debug("Component task status from TaskService: taskId={}, internalStatus={}, taskExecutionStatus={}",
                            taskId, currentTaskStatus, taskExecutionStatus);
                    return taskExecutionStatus;
                } else {
                    log.debug("No task or status found for the Task ID {}, returning null status", taskId);
                }
            } else {
                log.debug("No task ID provided, returning null status");
            }
        } catch (Exception taskException) {
            log.warn("Failed to get task status from TaskService for taskId={}", taskId, taskException);
        }
        // Reached by every path that did not return a mapped status, which lets callers treat null
        // as no status available.
        return null;
    }

}
