package com.elberen.vcf.lcm.fleet.upgrade.step.helper;

import com.elberen.vcf.common.lcm.service.ProductVersionCatalogService;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail;
import com.elberen.vcf.common.urm.ProductVersion;
import com.elberen.vcf.common.urm.Release;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentDesiredSoftware;
import com.elberen.vcf.lcm.fleet.api.v1.model.DesiredSoftware;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSpec;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentExecutionClient;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentEligibilityStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecutionStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.VspCluster;
import com.elberen.vcf.lcm.fleet.upgrade.service.InventoryService;
import com.elberen.vcf.lcm.fleet.upgrade.service.ReleaseService;
import com.elberen.vcf.lcm.fleet.upgrade.service.mapper.UpgradeComponentMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.annotation.Validated;

/**
 * Utility class providing helper methods for Upgrade Plan operations.
 * <p>
 * This component encapsulates various operations for:
 * <ul>
 *   <li>Fetching and updating upgrade plan components</li>
 *   <li>Managing component execution status</li>
 *   <li>Mapping task statuses between different domains</li>
 *   <li>Enriching components with additional information</li>
 * </ul>
 */
@Slf4j
@org.springframework.stereotype.Component
@Validated
@RequiredArgsConstructor
public class UpgradePlanHelperUtil {

  private final UpgradePlanComponentClient upgradePlanComponentClient;
  private final InventoryService inventoryService;
  private final UpgradePlanComponentExecutionClient upgradePlanComponentExecutionClient;
  private final ReleaseService releaseService;
  private final UpgradePlanClient upgradePlanClient;
  private final ProductVersionCatalogService productVersionCatalogService;

  @Value("${fus.upgrade.max-target-version:9.3}")
  private String maxTargetVersion;

  private static final Map<ComponentType, Integer> APPLIANCE_COMPONENT_ORDER = Map.of(
      ComponentType.OPS, 0,
      ComponentType.OPS_NETWORKS, 1
  );

  /**
   * Filters out already executed planned components and returns those not yet begun execution or needing retry.
   * <p>
   * This method compares the full set of planned components against components that have
   * already been executed during an upgrade to identify deltas.
   *
   * @param filteredComponentIds List of component IDs to include in the filtering (empty if all needed)
   * @param executionId          The execution identifier
   * @param planId               The plan identifier
   * @param planEligibleComponents Collection of all components in the plan
   * @return List of component UUIDs that have not been executed or need retry
   */
  public List<UUID> fetchDeltaUpgradePlanComponents(List<UUID> filteredComponentIds, UUID executionId, UUID planId,
                                                    Collection<Component> planEligibleComponents) {
    List<UUID> planComponentIds = planEligibleComponents.stream().map(Component::getComponentId)
            .collect(Collectors.toList());
    // An empty or null filter list means no filtering: every plan component is a candidate.
    if (CollectionUtils.isNotEmpty(planComponentIds) && CollectionUtils.isNotEmpty(filteredComponentIds)) {
      // Plan order is kept, not filter order. Ids in the filter that are not in the plan are
      // dropped.
      planComponentIds = planComponentIds.stream().filter(componentId -> filteredComponentIds.contains(componentId))
              .collect(Collectors.toList());
    }
    final Collection<ComponentExecution> upgradePlanComponentExecutionsByExecutionId =
            upgradePlanComponentExecutionClient.getUpgradePlanComponentExecutionsByExecutionId(executionId);
    // toMap throws IllegalStateException if the execution holds two records for one component. It
    // throws NullPointerException if any execution status is null.
    final Map<@NotNull UUID, @NotNull ComponentExecutionStatus> componentToExecutionStatusMap =
            upgradePlanComponentExecutionsByExecutionId.stream()
            .collect(Collectors.toMap(ComponentExecution::getComponentId,
                    ComponentExecution::getExecutionStatus));
    // Only components with no execution record, or with a record still NOT_STARTED, are returned.
    // FAILED, CANCELED, IN_PROGRESS and SUCCESS are all excluded, so a retry in this execution
    // skips them.
    List<UUID> deltaComponentIds = planComponentIds.stream().filter(componentId -> {
      final ComponentExecutionStatus componentExecutionStatus = componentToExecutionStatusMap.get(componentId);
      if (componentExecutionStatus == null) { //If a component is not yet processed/started yet.
        return true;
      }
      //In case of retry we want to process other non-complete states.
      return componentExecutionStatus == ComponentExecutionStatus.NOT_STARTED;
    }).collect(Collectors.toList());
    log.debug("Fetched deltaComponentIds {} for the planId: {} and executionId: {}", deltaComponentIds, planId,
            executionId);
    return deltaComponentIds;
  }

  /**
   * Saves component execution entries to the database with initial status.
   * <p>
   * Creates and persists {@link ComponentExecution} records for the given components
   * and returns the saved entities from the database.
   *
   * @param componentIds           List of component UUIDs to save
   * @param executionId            The execution identifier
   * @param planId                 The plan identifier
   * @param componentExecutionStatus The status to assign to the component executions
   * @return Collection of saved component execution records
   */
  public Collection<ComponentExecution> saveAndFetchUpgradePlanComponentExecutions(List<UUID> componentIds,
                                                                                   UUID executionId, UUID planId,
                                                                                   ComponentExecutionStatus componentExecutionStatus) {
    // One record is built per id with the same status. A duplicated id yields duplicated records,
    // and an empty list saves nothing.
    final List<ComponentExecution> componentExecutions = componentIds.stream().map(componentId -> ComponentExecution
            .builder().componentId(componentId).executionId(executionId)
            .planId(planId).executionStatus(componentExecutionStatus).build()).collect(Collectors.toList());
    return upgradePlanComponentExecutionClient.saveAllUpgradePlanComponentExecutions(executionId, componentExecutions);
  }

  /**
   * Fetches components from the upgrade plan along with additional information from the inventory service.
   *
   * @param componentIds List of component UUIDs to fetch
   * @param planId       The plan identifier
   * @return List of components with additional information
   */
  public List<Component> fetchComponents(List<UUID> componentIds, UUID planId) {
    if (CollectionUtils.isEmpty(componentIds)) {
      return new ArrayList<>();
    }
    final List<Component> components = new ArrayList<>();
    // The whole plan is loaded once and indexed by id, so the inventory lookup below is the only
    // per-id remote call.
    final Collection<Component> upgradePlanComponentsByPlanId =
            upgradePlanComponentClient.getUpgradePlanComponentsByPlanId(planId);
    // toMap throws IllegalStateException if the plan holds two components with the same id.
    final Map<@NotNull UUID, @NotNull Component> compIdToComponentMap =
            upgradePlanComponentsByPlanId.stream()
            .collect(Collectors.toMap(Component::getComponentId, Function.identity()));
    // Results follow the order of componentIds. Ids not in the plan are silently skipped, and a
    // duplicated id yields the same Component object twice.
    componentIds.stream().forEach(componentId -> {
      final Component component = compIdToComponentMap.get(componentId);
      if (component != null) {
        final com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component fbsComponent =
                inventoryService.getComponentById(componentId.toString());
        if (fbsComponent != null) {
          // The sddcLcmId is set on the plan entity object itself, so callers that hold the same
          // instance see the change.
          component.setSddcLcmId(fbsComponent.getSddcLcmId());
        }
        components.add(component);
      }
    });
    return components;
  }

  /**
   * Updates components with additional information from the inventory service.
   *
   * @param components Collection of components to update
   */
  public void updateComponents(final Collection<Component> components) {
    // Nulls are skipped, but a component with a null componentId throws NullPointerException on
    // toString.
    components.stream().filter(Objects::nonNull).forEach(component -> {
      final com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component fbsComponent =
              inventoryService.getComponentById(component.getComponentId().toString());
      if (fbsComponent != null) {
        component.setSddcLcmId(fbsComponent.getSddcLcmId());
      }
    });
  }

  /**
   * Maps internal task status to component execution status.
   * <p>
   * Handles various task status values from the internal task system and maps them
   * to corresponding {@link ComponentExecutionStatus} enum values.
   *
   * @param internalTaskStatus The task status from the internal task system
   * @return Corresponding component execution status
   */
  public ComponentExecutionStatus mapInternalTaskStatusToComponentExecutionStatus(String internalTaskStatus) {
    // Unknown strings are already turned into FAILED by the converter, so the default branch below
    // is reached only by TaskModel values it never returns.
    final TaskModel.Status taskStatus = this.convertToTaskModelStatus(internalTaskStatus);
    
    return switch (taskStatus) {
      case RUNNING, SCHEDULED, PENDING -> ComponentExecutionStatus.IN_PROGRESS;
      case SUCCEEDED -> ComponentExecutionStatus.SUCCESS;
      case FAILED -> ComponentExecutionStatus.FAILED;
      case CANCELED -> ComponentExecutionStatus.CANCELED;
      default -> {
        log.warn("Unknown internal Task status: {}. Mapping to FAILED.", internalTaskStatus);
        yield ComponentExecutionStatus.FAILED;
      }
    };
  }

  /**
   * Converts string status from internal task system to TaskModel.Status enum.
   * Handles various status strings from the external task service.
   *
   * @param internalTaskStatus The status string from the internal task system
   * @return Corresponding TaskModel.Status enum value
   */
  private TaskModel.Status convertToTaskModelStatus(String internalTaskStatus) {
    // A switch on a String throws NullPointerException for a null status; it is not mapped to
    // FAILED.
    return switch (internalTaskStatus) {
      case "RUNNING" -> TaskModel.Status.RUNNING;
      case "SCHEDULED" -> TaskModel.Status.SCHEDULED;
      case "PENDING" -> TaskModel.Status.PENDING;
      case "SUCCEEDED" -> TaskModel.Status.SUCCEEDED;
      case "FAILED" -> TaskModel.Status.FAILED;
      case "CANCELED" -> TaskModel.Status.CANCELED;
      // PAUSED counts as still running, so a paused task stays IN_PROGRESS instead of ending the
      // component.
      case "PAUSED" -> TaskModel.Status.RUNNING; // Map PAUSED to RUNNING
      case "COMPLETED", "SUCCESS" -> TaskModel.Status.SUCCEEDED; // Map variations of success
      case "TIMED_OUT", "TERMINATED" -> TaskModel.Status.FAILED; // Map timeout and termination to FAILED
      // Any status not listed, including a different letter case, becomes FAILED and so ends the
      // component's execution.
      default -> TaskModel.Status.FAILED; // Default for unknown statuses
    };
  }

  /**
   * Updates component specification from URM service to include all applicable components.
   * <p>
   * This method supports two scenarios:
   * <ul>
   *   <li><b>Scenario 1 - Specific Version Provided:</b> User provides a version (e.g., "9.1.0.1")
   *       and the system enriches all components in the spec using the release BOM.</li>
   *   <li><b>Scenario 2 - Empty Version:</b> User leaves version empty and the system
   *       uses the minimum release version computed by the release service as the desired version.</li>
   * </ul>
   *
   * @param upgradePlan The upgrade plan to update
   */
  public void updateComponentSpecFromURM(UpgradePlan upgradePlan) {
    // Every failure, including one from the release service, is swallowed, so callers continue
    // with whatever spec the plan already has.
    try {
      final UpgradePlanSpec spec = upgradePlan.getSpec();
      if (spec == null) {
        log.debug("Upgrade plan spec is null for plan: {}", upgradePlan.getId());
        return;
      }
      DesiredSoftware desiredSoftware = spec.getDesiredSoftware();
      if (desiredSoftware == null) {
        log.debug("Desired software is null for plan: {}", upgradePlan.getId());
        // A missing desired software block is created and attached to the spec, so the plan object
        // is changed even when enrichment is later skipped.
        desiredSoftware = DesiredSoftware.builder().build();
        spec.setDesiredSoftware(desiredSoftware);
      }
      String desiredVersion = desiredSoftware.getVersion();
      if (StringUtils.isEmpty(desiredVersion)) {
        log.debug("Desired version is empty for plan: {}", upgradePlan.getId());
        // An empty version is replaced by the minimum release version and written back into the
        // plan spec before enrichment.
        VMwareProductVersion minReleaseVersion = releaseService.computeMinReleaseVersion();
        if (minReleaseVersion == null) {
          log.warn("Cannot compute min release version for plan: {}. Skipping component enrichment.",
              upgradePlan.getId());
          return;
        }
        desiredVersion = minReleaseVersion.toString();
        desiredSoftware.setVersion(desiredVersion);
      }
      log.debug("Processing desired version '{}' for upgrade plan: {}", desiredSoftware.getVersion(), upgradePlan.getId());
      // Enrich desired software with release BOM components if version is specified
      // The method handles null/invalid versions by logging warning and using components as-is
      enrichDesiredSoftwareInPlace(desiredSoftware);
    } catch (Exception ex) {
      // Fallback: log warning but continue with user-provided components
      log.warn("Failed to update component spec from URM for upgrade plan '{}'. " +
              "Continuing without URM component updates: {}",
          upgradePlan.getId(), ex.getMessage(), ex);
      // Don't throw exception - allow upgrade to continue with user-provided components
    }
  }

  /**
   * Enriches the desired software in-place by merging user-provided components with the full BOM from the release.
   * User-provided components take precedence over release BOM defaults.
   * Invalid versions fall back to using user-provided components without enrichment.
   *
   * @param desiredSoftware The desired software specification to enrich (modified in-place)
   */
  private void enrichDesiredSoftwareInPlace(DesiredSoftware desiredSoftware) {
    // Blank versions are treated as nothing to enrich, which keeps this in-place path and the copy
    // path below behaving the same.
    if (desiredSoftware == null || StringUtils.isBlank(desiredSoftware.getVersion())) {
      // No version specified - nothing to enrich
      return;
    }
    // A spec holding only VCF_FLEET_LCM is left untouched so the fleet self-upgrade plan is not
    // widened to the full BOM.
    if (isFleetLcmPlanDesiredSpec(desiredSoftware)) {
      log.debug("Fleet LCM system plan detected, skipping BOM enrichment");
      return;
    }
    // The SKU stays null when the inventory lookup fails, and the release is then looked up
    // without a SKU filter.
    String sku = null;
    try {
      sku = inventoryService.getSku();
      log.debug("Retrieved SKU from inventory: {}", sku);
    } catch (Exception ex) {
      log.warn("Failed to retrieve SKU from inventory service, will use full release BOM: {}", ex.getMessage());
    }
    try {
      final Optional<Release> release = releaseService.getRelease(
          new VMwareProductVersion(desiredSoftware.getVersion()).toReleaseVersion(), sku);
      if (release.isEmpty()) {
        log.warn("No release found for version '{}', using components as-is without BOM enrichment", desiredSoftware.getVersion());
        return;
      }
      // User-provided entries come first and override BOM entries of the same type.
      final List<ComponentDesiredSoftware> enrichedComponents = mergeComponentsWithBom(
          desiredSoftware.getComponents(), release.get().getBom());
      // Enrich with public names from URM
      enrichComponentsWithPublicNames(enrichedComponents, release.get().getBom());
      // Update desired software in-place with enriched components
      desiredSoftware.setComponents(enrichedComponents);
    } catch (IllegalArgumentException e) {
      // Invalid version format - fall back to using components as-is
      log.warn("Invalid version format '{}', using components as-is: {}", desiredSoftware.getVersion(), e.getMessage());
    } catch (Exception e) {
      // Any other error - fall back to using components as-is
      log.warn("Failed to enrich desired software from release BOM, using components as-is: {}", e.getMessage(), e);
    }
  }

  /**
   * Gets an enriched copy of the desired software by merging user-provided components with the full BOM from the release.
   * Invalid versions fall back to using user-provided components without enrichment.
   *
   * @param desiredSoftware The desired software specification
   * @return A new DesiredSoftware instance with enriched components
   */
  public DesiredSoftware getEnrichedDesiredSoftware(final DesiredSoftware desiredSoftware) {
    // This returns the same instance, not a copy, whenever enrichment is skipped or fails.
    if (desiredSoftware == null || StringUtils.isBlank(desiredSoftware.getVersion())) {
      // No version specified - nothing to enrich
      return desiredSoftware;
    }
    if (isFleetLcmPlanDesiredSpec(desiredSoftware)) {
      log.debug("Fleet LCM system plan detected, skipping BOM enrichment");
      return desiredSoftware;
    }
    String sku = null;
    try {
      sku = inventoryService.getSku();
      log.debug("Retrieved SKU from inventory: {}", sku);
    } catch (Exception ex) {
      log.warn("Failed to retrieve SKU from inventory service, will use full release BOM: {}", ex.getMessage());
    }
    try {
      final Optional<Release> release = releaseService.getRelease(
          new VMwareProductVersion(desiredSoftware.getVersion()).toReleaseVersion(), sku);
      if (release.isEmpty()) {
        log.warn("No release found for version '{}', using components as-is without BOM enrichment", desiredSoftware.getVersion());
        return desiredSoftware;
      }
      final List<ComponentDesiredSoftware> enrichedComponents = mergeComponentsWithBom(
          desiredSoftware.getComponents(), release.get().getBom());
      // Enrich with public names from URM
      enrichComponentsWithPublicNames(enrichedComponents, release.get().getBom());

      // Only the version and components are carried into the new object. Any other field of the
      // input is not copied.
      return DesiredSoftware.builder()
          .version(desiredSoftware.getVersion())
          .components(enrichedComponents)
          .build();
    } catch (IllegalStateException e) {
      throw e;
    } catch (IllegalArgumentException e) {
      log.warn("Invalid version format '{}', using components as-is: {}", desiredSoftware.getVersion(), e.getMessage());
      return desiredSoftware;
    } catch (Exception e) {
      log.warn("Failed to enrich desired software from release BOM, using components as-is: {}", e.getMessage(), e);
      return desiredSoftware;
    }
  }

  /**
   * Enriches ComponentDesiredSoftware objects with public names from the release BOM.
   *
   * @param componentDesiredSoftwares the list of ComponentDesiredSoftware objects to enrich
   * @param releaseBom the release BOM containing component metadata
   */
  private void enrichComponentsWithPublicNames(List<ComponentDesiredSoftware> componentDesiredSoftwares,
                                               Collection<ProductVersion> releaseBom) {
    if (CollectionUtils.isEmpty(componentDesiredSoftwares)) {
      return;
    }
    // Create maps of component type to public name and to version from BOM
    try {
      // toMap throws on a null public name or a duplicate BOM name. The outer catch then leaves
      // every public name unset.
      final Map<String, String> componentPublicNamesMap = getComponentToPublicName(releaseBom);
      
      // This map is built but never read. It can still throw on a duplicate or null-version BOM
      // entry, which would skip the public name enrichment.
      Map<String, String> componentTypeToBomVersion = releaseBom.stream()
              .collect(Collectors.toMap(ProductVersion::getName, ProductVersion::getVersion));

      componentDesiredSoftwares.forEach(component -> {
        if (component.getType() != null && component.getPublicName() == null) {
          // The lookup key is the enum name, so it matches only when the BOM entry name is spelled
          // exactly like the ComponentType constant.
          String publicName = componentPublicNamesMap.get(component.getType().name());
          if (StringUtils.isNotBlank(publicName)) {
            component.setPublicName(publicName);
          }
        }
      });
      log.debug("Enriched {} ComponentDesiredSoftware objects with public names", 
              componentDesiredSoftwares.size());
    } catch (Exception e) {
      log.warn("Failed to enrich ComponentDesiredSoftware objects with public names: {}", e.getMessage());
      // Don't fail the whole operation
    }
  }

  /**
   * Merges user-provided components with all components from the release BOM.
   * User-provided components take precedence over release BOM defaults.
   *
   * @param customComponents The user-provided component overrides (can be null)
   * @param releaseBom The complete release BOM
   * @return Merged list of component desired software
   */
  private List<ComponentDesiredSoftware> mergeComponentsWithBom(
      final List<ComponentDesiredSoftware> customComponents,
      final Collection<ProductVersion> releaseBom) {
    // Null entries and entries without a type are dropped, so they never reach the merged result.
    final List<ComponentDesiredSoftware> customList = customComponents != null
        ? customComponents.stream().filter(Objects::nonNull)
            .filter(c -> c.getType() != null).collect(Collectors.toList())
        : new ArrayList<>();
    final Map<ComponentType, ComponentDesiredSoftware> customizedMap = createCustomizedComponentsMap(customList);
    final List<ComponentDesiredSoftware> nonCustomizedComponentsFromBom =
        extractNonCustomizedComponentsFromBom(releaseBom, customizedMap);
    // The result is the custom entries in their given order followed by the BOM-only entries.
    // Duplicate custom types are all kept here even though the map keeps only the first.
    final List<ComponentDesiredSoftware> merged = new ArrayList<>(customList);
    merged.addAll(nonCustomizedComponentsFromBom);
    return merged;
  }

  private static Map<ComponentType, ComponentDesiredSoftware> createCustomizedComponentsMap(
      final List<ComponentDesiredSoftware> components) {
    if (components == null) {
      return new HashMap<>();
    }

    return components.stream()
        .filter(Objects::nonNull)
        .filter(c -> c.getType() != null)
        .collect(Collectors.toMap(
            ComponentDesiredSoftware::getType,
            Function.identity(),
            (existing, replacement) -> {
              // For two entries of one type, the first wins in the lookup map.
              log.warn("Duplicate component type found: {}, keeping existing", existing.getType());
              return existing;
            }
        ));
  }

  private static List<ComponentDesiredSoftware> extractNonCustomizedComponentsFromBom(
      final Collection<ProductVersion> releaseBom,
      final Map<ComponentType, ComponentDesiredSoftware> customizedMap) {
    log.debug("Creating remaining components from BOM. Customized map keys: {}", customizedMap.keySet());

    // BOM names that are not ComponentType constants are dropped, and so is VCF_FLEET_LCM. Only
    // BOM types missing from customizedMap remain.
    final List<ComponentDesiredSoftware> remainingComponents = releaseBom.stream()
        .filter(Objects::nonNull)
        .map(UpgradePlanHelperUtil::toComponentDesiredSoftware)
        .filter(Optional::isPresent)
        .map(Optional::get)
        .filter(component -> {
          // Filter out VCF_FLEET_LCM from BOM as it's not part of component upgrade plans
          if (component.getType() == ComponentType.VCF_FLEET_LCM) {
            log.debug("Skipping VCF_FLEET_LCM from BOM - not included in component upgrade plans");
            return false;
          }
          // Only include if NOT customized
          boolean isCustomized = customizedMap.containsKey(component.getType());
          if (isCustomized) {
            log.debug("Skipping BOM component {} (version: {}) - already customized (version: {})", 
                component.getType(), component.getVersion(), customizedMap.get(component.getType()).getVersion());
          } else {
            log.debug("Including BOM component {} (version: {}) - not customized", 
                component.getType(), component.getVersion());
          }
          return !isCustomized;
        })
        .toList();
    log.debug("Remaining components after filtering: {}", remainingComponents);
    return  remainingComponents;
  }

  /**
   * Converts a ProductVersion (from release BOM) to a ComponentDesiredSoftware object.
   *
   * @param productVersion the ProductVersion from release BOM
   * @return ComponentDesiredSoftware object with component type and version
   */
  protected static Optional<ComponentDesiredSoftware> toComponentDesiredSoftware(final ProductVersion productVersion) {
    if (productVersion == null || StringUtils.isEmpty(productVersion.getName())) {
      return Optional.empty();
    }
    // EnumUtils.getEnum returns null rather than throwing for an unknown name, and the match is
    // case-sensitive.
    final ComponentType componentType = EnumUtils.getEnum(ComponentType.class, productVersion.getName());
    if (componentType == null) {
      log.debug("Skipping unknown component type: {}", productVersion.getName());
      return Optional.empty();
    }
    log.info("fetched pv {} for comp {}", productVersion.getVersion(), componentType);
    // A null BOM version is carried through unchanged.
    return Optional.of(new ComponentDesiredSoftware(componentType, productVersion.getVersion()));
  }

  /**
   * Populates sddcLcmId and currentVersion fields for upgrade components by looking them up in the inventory service.
   * If the inventory component has a null sddcLcmId or null version, it will not be populated.
   *
   * @param upgradeComponents Collection of upgrade components to populate.
   */
  public void populateAdditionalFieldsFromInventory(
          final Collection<Component> upgradeComponents) {

    // A null collection is treated the same as an empty one, and nothing is changed.
    if (CollectionUtils.isEmpty(upgradeComponents)) {
      log.debug("Empty upgradeComponents passed for population.");
      return;
    }

    log.debug("Populating SDDC LCM IDs and Current Versions for {} upgrade components.", upgradeComponents.size());

    try {
      // Inventory is fetched once and reused for both the id map and the fleet LCM lookup, to
      // avoid extra remote calls per component.
      final List<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> components = inventoryService.getComponents();
      final Map<UUID, com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> inventoryComponentByIdMap =
              inventoryService.getComponentByIdMap(components);

      // Nothing can be populated from an empty inventory map
      if (inventoryComponentByIdMap.isEmpty()) {
        log.warn("InventoryService.getComponentByIdMap returned an empty map. Cannot populate SDDC LCM IDs or Current Versions.");
        return;
      }

      // getSddcLcms is called twice when it is non-empty. A null result becomes an empty list, so
      // the group-name map below is empty.
      final List<SddcLcm> sddcLcms = CollectionUtils.isEmpty(inventoryService.getSddcLcms()) ? new ArrayList<SddcLcm>() : inventoryService.getSddcLcms();
      // toMap throws on duplicate SDDC LCM ids or on a null group name, and the outer catch then
      // leaves every component unpopulated.
      final Map<UUID, String> sddcIdGroupNameMap = sddcLcms.stream()
              .collect(Collectors.toMap(
                      SddcLcm::getId,
                      SddcLcm::getSddcGroupName));

      final Collection<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> fleetLcmComponents =
              inventoryService.getComponentsByType(components, ComponentType.VCF_FLEET_LCM);
      final Map<String, String> fleetLcmComponentPublicNames =
              getFleetLcmComponentPublicNames(fleetLcmComponents);
      log.info("fetched urm public names {}", fleetLcmComponentPublicNames);
      for (final Component component : upgradeComponents) {
        if (component.getComponentId() != null) {
          final com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component inventoryComponent =
                  inventoryComponentByIdMap.get(component.getComponentId());
          if (inventoryComponent != null) {
            populateSddcLcmDetails(component, inventoryComponent, sddcIdGroupNameMap);
            populateCurrentVersion(component, inventoryComponent);
            // A null component type throws NullPointerException here. That aborts the loop, so the
            // remaining components stay unpopulated.
            String publicName = fleetLcmComponentPublicNames.get(component.getType().name());
            log.info("fetched public name {} for type {}", publicName, component.getType());
            if (StringUtils.isNotBlank(publicName)) {
              component.setPublicName(fleetLcmComponentPublicNames.get(component.getType().name()));
            }
            log.debug("Populated sddcLcmId {} and currentVersion {} for component {}.",
                component.getSddcLcmId(), component.getCurrentVersion(), component.getComponentId());
          } else {
            log.warn("Could not find Inventory Component for upgrade component ID {}. Skipping SDDC LCM ID and Current Version population.",
                    component.getComponentId());
          }
        }
      }
      log.debug("Finished populating SDDC LCM IDs and Current Versions for upgrade components.");
    } catch (Exception e) {
      // Failures are only logged. Components handled before the failure keep their populated
      // fields and the rest stay as they were.
      log.warn("Failed to populate additional fields from inventory: {}", e.getMessage());
    }
  }

  private static void populateSddcLcmDetails(Component component, com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component inventoryComponent,
      Map<UUID, String> sddcIdGroupNameMap) {
    if (inventoryComponent.getSddcLcmId() == null) {
      log.warn("Inventory Component {} has null sddcLcmId. Skipping population for upgrade component {}.",
              inventoryComponent.getId(), component.getComponentId());
    } else {
      component.setSddcLcmId(inventoryComponent.getSddcLcmId());
    }
    // Missing ids, unknown ids and blank group names all leave the group name unset. A stale value
    // that is already there is not cleared.
    if (MapUtils.isEmpty(sddcIdGroupNameMap)|| StringUtils.isBlank(sddcIdGroupNameMap.get(inventoryComponent.getSddcLcmId()))) {
      log.warn("Inventory Component {} has either empty or null sddcLcmId or sddc group name is not known. Skipping population for upgrade component {}.",
              inventoryComponent.getId(), component.getComponentId());
    } else {
      component.setSddcGroupName(sddcIdGroupNameMap.get(inventoryComponent.getSddcLcmId()));
    }
  }

  public List<String> getFleetManagedComponents() {
    // This throws if inventory has no Fleet LCM component, so it cannot return a partial list.
    VMwareProductVersion fleetLcmVersion = this.getCurrentFleetLcmVersion();
    return releaseService.getFleetManagedComponents(fleetLcmVersion.toReleaseVersion()).stream().map(componentType -> componentType.name()).collect(Collectors.toList());
  }

  private static void populateCurrentVersion(Component component, com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component inventoryComponent) {
    if (inventoryComponent.getVersion() != null) {
      try {
        // An unparseable inventory version leaves the existing currentVersion in place instead of
        // failing the whole population.
        component.setCurrentVersion(new VMwareProductVersion(inventoryComponent.getVersion()));
      } catch (IllegalArgumentException e) {
        log.error("Failed to parse current version '{}' for Inventory Component {}. Skipping population.",
            inventoryComponent.getVersion(), inventoryComponent.getId(), e);
      }
    } else {
      log.warn("Inventory Component {} has null version. Skipping currentVersion population for upgrade component {}.",
              inventoryComponent.getId(), component.getComponentId());
    }
  }
  
  /**
   * Gets public names for components from the release matching the first FLEET_LCM component's version,
   * falling back to the major.minor parent release.
   * 
   * @param fleetLcmComponents the FLEET_LCM components from inventory
   * @return Map of component type to public name, or empty map if no Fleet LCM is found
   */
  private Map<@NotBlank(message = "{lcm.LCM_ERROR_PRODUCT_NAME_BLANK}") String, String> getFleetLcmComponentPublicNames(
      final Collection<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> fleetLcmComponents
  ) {
    if (CollectionUtils.isEmpty(fleetLcmComponents)) {
      log.warn("No fleet lcm details could be found from inventory service. Returning empty public names map.");
      return Collections.emptyMap();
    }
    // Only the first Fleet LCM component returned is used. When several exist, which one is picked
    // depends on the inventory service's ordering.
    final com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component fleetLcmComponent = fleetLcmComponents.iterator().next();
    if (fleetLcmComponent == null) {
      log.warn("fleetLcmComponent returned from inventory service was found to be null. "
          + "Returning empty public names map.");
      return Collections.emptyMap();
    }
    
    String fleetLcmVersion = fleetLcmComponent.getVersion();
    log.debug("VCF_FLEET_LCM version was found to be {}", fleetLcmVersion);
    // A null or malformed version throws here. The public callers catch this, but the population
    // path loses every field because of it.
    VMwareProductVersion fleetLcmVmwVersion = new VMwareProductVersion(fleetLcmVersion);
    
    // Get the correct VCF release version based on the Fleet LCM version
    VMwareProductVersion releaseVersion = fleetLcmVmwVersion.toReleaseVersion();
     
    final Optional<Release> release = releaseService.getRelease(releaseVersion)
        .or(() -> {
          log.warn("Failed to fetch release for {}, falling back to parent.", releaseVersion);
          return releaseService.getRelease(
              new VMwareProductVersion(
                  String.format("%s.%s.0.0", fleetLcmVmwVersion.getMajorVersion(), fleetLcmVmwVersion.getMinorVersion())));
        });
    if (release.isEmpty()) {
      log.warn("Failed to fetch the vcf release version based on the fleet lcm version");
      return Map.of();
    }
    // This shares the toMap limits of the helper below, so a null public name in the BOM throws.
    return this.getComponentToPublicName(release.get().getBom());
  }

  /**
   * Gets public names for all components from URM.
   * Uses FLEET_LCM first component to get the public names.
   */
  public Map<String, String> getComponentPublicNamesMap() {
    try {
      // The first argument is passed as null, which leaves it to the inventory service to fetch
      // components itself.
      final Collection<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> fleetLcmComponents = inventoryService.getComponentsByType(null, ComponentType.VCF_FLEET_LCM);
      return getFleetLcmComponentPublicNames(fleetLcmComponents);
    } catch (Exception e) {
      log.warn("Failed to get component public names from URM: {}", e.getMessage(), e);
      return Collections.emptyMap();
    }
  }

  /**
   * Converts a collection of ProductVersion objects to a map of component type to public name.
   *
   * @param bom the collection of ProductVersion objects from the release BOM
   * @return Map of component type name to public name
   */
  private Map<String, String> getComponentToPublicName(Collection<ProductVersion> bom) {
    // Collectors.toMap rejects null values and duplicate keys, so one BOM entry with a null public
    // name or a repeated name throws.
    return bom.stream().collect(Collectors.toMap(ProductVersion::getName, ProductVersion::getPublicName));
  }

  public static boolean isFleetLcmSystemPlan(final UpgradePlan plan) {
    if (Objects.isNull(plan) || Objects.isNull(plan.getSpec())
            || Objects.isNull(plan.getSpec().getDesiredSoftware())) {
      log.debug("Upgrade plan / plan spec or desired software is null for plan {}", plan);
      return false;
    }
    return isFleetLcmPlanDesiredSpec(plan.getSpec().getDesiredSoftware());
  }

  /**
   * Checks whether the desired software contains exactly one component and that component is VCF_FLEET_LCM.
   *
   * @param desiredSoftware the desired software specification to check
   * @return true if the desired software describes a Fleet LCM system plan
   */
  public static boolean isFleetLcmPlanDesiredSpec(final DesiredSoftware desiredSoftware) {
    if (Objects.isNull(desiredSoftware)){
      return false;
    }
    final List<ComponentDesiredSoftware> components = desiredSoftware.getComponents();
    // Exactly one component is required. A list that holds VCF_FLEET_LCM together with anything
    // else is treated as a regular plan.
    if (CollectionUtils.isEmpty(components) || components.size() != 1) {
      return false;
    }
    final ComponentDesiredSoftware component = components.get(0);
    if (component == null || component.getType() == null) {
      return false;
    }
    // Check if the single component in the upgrade spec is FLEET_LCM
    try {
      // This round-trips the type through its string form. For an enum-typed field it always
      // resolves, so the catch matters only if toString differs from the constant name.
      final ComponentType componentType = ComponentType.valueOf(component.getType().toString());
      return componentType == ComponentType.VCF_FLEET_LCM;
    } catch (IllegalArgumentException e) {
      log.debug("Unknown component type: {}", component.getType(), e);
      return false;
    }
  }

  /**
   * Finds the Fleet LCM upgrade plan from a list of upgrade plans.
   *
   * @param upgradePlans List of upgrade plans to search
   * @return Optional containing the Fleet LCM upgrade plan if found
   */
  public static Optional<UpgradePlan> findFleetLcmUpgradePlan(final List<UpgradePlan> upgradePlans) {
    if (CollectionUtils.isEmpty(upgradePlans)) {
      log.debug("No upgrade plans provided");
      return Optional.empty();
    }
    return upgradePlans.stream()
            .filter(UpgradePlanHelperUtil::isFleetLcmSystemPlan)
            .findFirst();
  }

  /**
   * Retrieves the desired software versions from the upgrade plan specification.
   * 
   * @param upgradePlanId the unique identifier of the upgrade plan
   * @return Map of component type to desired version for fetching upgrade components
   * @throws FleetUpgradeServiceRestException if upgrade plan is not found
   */
  public Map<String, String> getPlanDesiredSoftware(final UUID upgradePlanId) {
    final UpgradePlan upgradePlan = upgradePlanClient.getUpgradePlan(upgradePlanId)
        .orElseThrow(() ->{
          log.error("Upgrade Plan not found for ID: {}", upgradePlanId);
          return FleetUpgradeServiceRestException.upgradePlanIdNotFound(upgradePlanId.toString());
        });

    // Ensure upgrade plan spec is updated from URM
    if(!UpgradePlanHelperUtil.isFleetLcmSystemPlan(upgradePlan)) {
      updateComponentSpecFromURM(upgradePlan);
    }

    // This throws NullPointerException when the spec or its components are null. That happens when
    // enrichment failed or was skipped for a spec that had no components.
    final DesiredSoftware desiredSoftware = upgradePlan.getSpec().getDesiredSoftware();
    // Convert to Map<componentType, version>
    final Map<String, String> componentDesiredVersionsMap = desiredSoftware.getComponents().stream()
            .collect(Collectors.toMap(
                    component -> component.getType().toString(),
                    ComponentDesiredSoftware::getVersion));
    log.debug("componentDesiredVersionsMap {}", componentDesiredVersionsMap);
    return componentDesiredVersionsMap;
  }

  /**
   * Filters components based on SKU to include only components present in the SKU-specific release BOM.
   *
   * @param components The collection of components to filter
   * @param upgradePlanId The upgrade plan ID to determine the target release version
   * @return Filtered collection of components that belong to the SKU
   */
  public Collection<Component> filterComponentsBySku(
      final Collection<Component> components,
      final UUID upgradePlanId) {
    if (CollectionUtils.isEmpty(components)) {
      return components;
    }
    String sku = null;
    // Every failure or missing piece returns the input unchanged, so SKU filtering only ever
    // narrows when a SKU release BOM is found.
    try {
      sku = inventoryService.getSku();
      log.debug("Filtering components for SKU: {}", sku);
    } catch (Exception ex) {
      log.warn("Failed to retrieve SKU, returning all components: {}", ex.getMessage());
      return components;
    }
    // If SKU is null/empty, return all components (full vcf)
    if (StringUtils.isEmpty(sku)) {
      log.debug("SKU is null or empty, returning all components without filtering");
      return components;
    }
    // Fetch the upgrade plan to get the target version
    final Optional<UpgradePlan> upgradePlanOpt = upgradePlanClient.getUpgradePlan(upgradePlanId);
    if (upgradePlanOpt.isEmpty()) {
      log.warn("Upgrade plan {} not found, returning all components", upgradePlanId);
      return components;
    }
    final UpgradePlan upgradePlan = upgradePlanOpt.get();
    // Extract the desired version from the upgrade plan spec
    if (upgradePlan.getSpec() == null ||
        upgradePlan.getSpec().getDesiredSoftware() == null ||
        StringUtils.isEmpty(upgradePlan.getSpec().getDesiredSoftware().getVersion())) {
      log.warn("Upgrade plan spec/desiredSoftware/version is null or empty for plan {}, returning all components", upgradePlanId);
      return components;
    }
    final String releaseVersion = upgradePlan.getSpec().getDesiredSoftware().getVersion();
    // Fetch the SKU-specific release BOM
    final Optional<Release> release = releaseService.getRelease(
        new VMwareProductVersion(releaseVersion).toReleaseVersion(), sku);
    if (release.isEmpty()) {
      log.warn("Release {} not found for SKU {}, returning all components", releaseVersion, sku);
      return components;
    }
    // Extract component types from the SKU's release BOM
    final java.util.Set<String> skuComponentTypes = release.get().getBom().stream()
        .map(ProductVersion::getName)
        .filter(Objects::nonNull)
        .collect(Collectors.toSet());
    log.debug("SKU '{}' contains {} component types: {}",
        sku, skuComponentTypes.size(), skuComponentTypes);
    // Filter components based on whether they're in the SKU's release BOM
    final Collection<Component> filteredComponents = components.stream()
        .filter(component -> skuComponentTypes.contains(component.getType().name()))
        .collect(Collectors.toList());
    log.info("Filtered components from {} to {} for SKU '{}'",
        components.size(), filteredComponents.size(), sku);

    return filteredComponents;
  }

  /**
   * Fetches upgrade components for a given plan ID and adds any newly added components from inventory
   * that are not already in the upgrade plan components database.
   * When a component that exists in the inventory is found in the plan but the desired version is different,
   * the desired version is updated in the plan component.
   *
   * @param planId the unique identifier of the upgrade plan
   * @param componentDesiredVersionsMap Map of component type to desired version
   * @return List of upgrade plan components
   */
  public List<Component> fetchUpgradePlanComponents(final UUID planId,
                                                    final Map<String, String> componentDesiredVersionsMap) {
    // This is a mutable copy, so new components can be appended without touching the client's
    // collection.
    final List<Component> resultComponents = new ArrayList<>(upgradePlanComponentClient.getUpgradePlanComponentsByPlanId(planId));
    log.info("componentDesiredVersionsMap {}", componentDesiredVersionsMap);
    // Step 1: Fetch all inventory components
    final List<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> inventoryComponents = inventoryService.getComponents();
    // With no inventory, an empty list is returned even when the plan has components, so nothing
    // is marked INELIGIBLE.
    if (CollectionUtils.isEmpty(inventoryComponents)) {
      log.debug("No inventory components found for planId: {}", planId);
      return new ArrayList<>();
    }
    // toMap throws on duplicate component ids within the plan.
    final Map<UUID, Component> plannedComponentMap = resultComponents.stream()
        .collect(Collectors.toMap(Component::getComponentId, Function.identity()));
    // This throws when inventory has no Fleet LCM component, which aborts the whole fetch.
    final List<String> fleetManagedComponents = getFleetManagedComponents();
    // Create a map of inventory components for efficient lookup
    final Map<UUID, com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> inventoryComponentMap = 
        inventoryComponents.stream()
            .filter(Objects::nonNull)
            .filter(component -> fleetManagedComponents.contains(component.getComponentType()))
            .collect(Collectors.toMap(
                         com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component::getId, 
                         Function.identity(),
                         (existing, replacement) -> existing));
    // Step 2: Iterate over inventory components
    inventoryComponents.stream()
        .filter(Objects::nonNull)
                .forEach(inventoryComponent -> {
                  // This loop walks all inventory, not only fleet-managed types. A non-managed
                  // component can still be added when a desired version exists for its type.
                  if (!plannedComponentMap.containsKey(inventoryComponent.getId())) {
                    // Component not in plan - check if it should be added
                    final String desiredVersion = componentDesiredVersionsMap != null ?
                        componentDesiredVersionsMap.getOrDefault(inventoryComponent.getComponentType(), null) : null;
                    // Only add if component has desired version and current version is less
                    if (desiredVersion != null && inventoryComponent.getVersion() != null
                        && new VMwareProductVersion(inventoryComponent.getVersion())
                            .compareTo(new VMwareProductVersion(desiredVersion)) < 0) {
                      // Map inventory component to upgrade plan component for proper field population
                      Component upgradePlanComponent = UpgradeComponentMapper.INSTANCE.toComponent(inventoryComponent);
                      // New components carry the plan id and PENDING status. They are only added
                      // to the returned list here, not persisted.
                      Component newComponent = upgradePlanComponent.toBuilder()
                          .planId(planId)
                          .desiredVersion(new VMwareProductVersion(desiredVersion))
                          .eligibilityStatus(ComponentEligibilityStatus.PENDING)
                          .build();
                      resultComponents.add(newComponent);
                      log.info("Added new component {} with PENDING status", inventoryComponent.getId());
                    }
                  } else {
                    // Component exists in plan - check if desired version needs updating
                    final Component existingPlannedComponent = plannedComponentMap.get(inventoryComponent.getId());
                    final String desiredVersion = componentDesiredVersionsMap != null ?
                        componentDesiredVersionsMap.getOrDefault(inventoryComponent.getComponentType(), null) : null;
                    if (desiredVersion != null) {
                      final VMwareProductVersion currentDesiredVersion = existingPlannedComponent.getDesiredVersion();
                      final VMwareProductVersion newDesiredVersion = new VMwareProductVersion(desiredVersion);
                      // Check if desired version has changed
                      if (currentDesiredVersion == null || !currentDesiredVersion.equals(newDesiredVersion)) {
                        log.info("Updating desired version for component {} from {} to {}",
                            inventoryComponent.getId(),
                            currentDesiredVersion != null ? currentDesiredVersion.toString() : "null",
                            desiredVersion);
                        existingPlannedComponent.setDesiredVersion(newDesiredVersion);

                        // Reset eligibility status to PENDING since desired version changed
                        existingPlannedComponent.setEligibilityStatus(ComponentEligibilityStatus.PENDING);

                        // Clear all previous execution-related fields to allow fresh planning
                        existingPlannedComponent.setUpgradeTaskId(null);
                        existingPlannedComponent.setPrecheckTaskId(null);
                        existingPlannedComponent.setUpgradeTaskStatus(null);
                        existingPlannedComponent.setPrecheckTaskStatus(null);
                        existingPlannedComponent.setUserInputSpec(null);

                        log.info("Updated component {} desired version to {}", inventoryComponent.getId(), desiredVersion);
                      }
                      // If versions are the same, do nothing (no update needed)
                    }
                  }
                });
    // This also covers components added just above. A newly added component whose type is not
    // fleet-managed is immediately marked INELIGIBLE.
    resultComponents.stream().forEach(plannedComponent -> {
        if (!inventoryComponentMap.containsKey(plannedComponent.getComponentId())) {
          // Check if component has any in-progress executions before marking as INELIGIBLE
          boolean hasInProgressExecutions = hasInProgressExecutions(plannedComponent.getComponentId());
          if (hasInProgressExecutions) {
            log.warn("Component {} no longer exists in inventory but has in-progress executions, " +
                "skipping deletion from plan", plannedComponent.getComponentId());
          } else {
            plannedComponent.setEligibilityStatus(ComponentEligibilityStatus.INELIGIBLE);
            log.debug("Component {} no longer exists in inventory, marked as INELIGIBLE",
                plannedComponent.getComponentId());
          }
        }
    });
    log.info("Fetched {} upgrade plan components for planId: {} ({} planned components processed)",
        resultComponents.size(), planId, resultComponents.size());
    // Populate sddcLcmId and currentVersion for all components
    this.populateAdditionalFieldsFromInventory(resultComponents);
    return resultComponents;
  }

  public boolean hasInProgressExecutions(UUID componentId) {
    log.debug("Checking if component {} has any in-progress executions", componentId);
    final Collection<ComponentExecution> executions =
        upgradePlanComponentExecutionClient.getUpgradePlanComponentExecutionsByComponentId(componentId);

    // Only executions that have an upgrade task id count. An IN_PROGRESS record without a task id
    // does not block marking the component INELIGIBLE.
    final boolean hasInProgress = executions.stream()
        .filter(componentExecution -> componentExecution.getUpgradeTaskId() != null)
        .anyMatch(execution -> execution.getExecutionStatus() == ComponentExecutionStatus.IN_PROGRESS);
    
    log.debug("Component {} has in-progress executions: {}", componentId, hasInProgress);
    return hasInProgress;
  }

  /**
   * Fetches the current Fleet LCM version from the inventory.
   * 
   * @return VMwareProductVersion of the current Fleet LCM
   */
  public VMwareProductVersion getCurrentFleetLcmVersion() {
    try {
      final Collection<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> fleetLcmComponents = 
          inventoryService.getComponentsByType(ComponentType.VCF_FLEET_LCM);
      
      if (CollectionUtils.isEmpty(fleetLcmComponents)) {
        log.warn("No Fleet LCM components found in inventory");
        // The rethrow below keeps this exception's type and error code. Other failures, such as a
        // version that will not parse, also propagate unchanged.
        throw FleetUpgradeServiceRestException.couldNotFindFleetLcmComponentInInventory();
      }
      
      // Only the first Fleet LCM component is used when inventory reports several.
      final com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component fleetLcmComponent = 
          fleetLcmComponents.iterator().next();
      
      final VMwareProductVersion version = new VMwareProductVersion(fleetLcmComponent.getVersion());
      log.debug("Current Fleet LCM version: {}", version);
      
      return version;
    } catch (FleetUpgradeServiceRestException e) {
      // Re-throw specific exceptions as-is to preserve error codes
      throw e;
    } catch (Exception e) {
      log.warn("Failed to get current Fleet LCM version", e);
      throw e; // Preserve the original exception
    }
  }

  /**
   * Gets the VCFA cluster components (VSP and VCD_MIGRATOR) from the upgrade plan.
   * VSP cluster spec is retrieved from the upgrade plan's desired software,
   * while VCD Migrator spec is fetched from the latest available version in the product catalog
   * with base version matching VSP's target version.
   *
   * @param upgradePlanId the upgrade plan ID
   * @return List containing VSP and VCD_MIGRATOR cluster component desired software
   */
  public List<ComponentDesiredSoftware> getVcfaClusterDesiredSoftware(@NotNull UUID upgradePlanId) {
    log.debug("Retrieving VCFA cluster desired software from upgrade plan {}", upgradePlanId);
    final List<ComponentDesiredSoftware> vcfaClusterDesiredSoftware = new ArrayList<>();
    // Get VSP cluster desired software from upgrade plan
    final ComponentDesiredSoftware vspClusterDesiredSoftware = getVspClusterDesiredSoftware(upgradePlanId);
    vcfaClusterDesiredSoftware.add(vspClusterDesiredSoftware);
    // Fetch VCD Migrator version from product catalog (latest available with VSP's base version)
    final Optional<ComponentDesiredSoftware> desiredVcdMigratorSoftware = getVcdMigratorClusterDesiredSoftware(vspClusterDesiredSoftware);
    // The VCD Migrator entry is optional. When the catalog has no patch for the VSP base version,
    // only VSP is returned.
    desiredVcdMigratorSoftware.ifPresent(vcfaClusterDesiredSoftware::add);
    log.debug("Retrieved {} VCFA cluster components from upgrade plan {}", 
              vcfaClusterDesiredSoftware.size(), upgradePlanId);
    return vcfaClusterDesiredSoftware;
  }

  /**
   * Fetches the latest VCD Migrator version from the product catalog using VSP's target version as base.
   *
   * @param vspClusterDesiredSoftware the VSP cluster desired software from the upgrade plan
   * @return Optional containing VCD Migrator ComponentDesiredSoftware if found in catalog
   */
  private Optional<ComponentDesiredSoftware> getVcdMigratorClusterDesiredSoftware(@NotNull ComponentDesiredSoftware vspClusterDesiredSoftware) {
    // A null or malformed VSP version throws here, before the catalog lookup.
    final VMwareProductVersion baseVersion = new VMwareProductVersion(vspClusterDesiredSoftware.getVersion());
    final Optional<ProductVersionCatalogDetail> targetVcdMigrator = productVersionCatalogService.getLatestProductPatch(
            ComponentType.VCD_MIGRATOR.name(),
            "INSTALL",
            baseVersion
    );
    return targetVcdMigrator.map( pvc ->
            ComponentDesiredSoftware.builder()
                    .type(ComponentType.VCD_MIGRATOR)
                    .publicName(ComponentType.VCD_MIGRATOR.name())
                    .version(pvc.getProductVersion())
                    .build()
    );
  }

  /**
   * Gets the VSP cluster components (VSP) from the upgrade plan.
   *
   * @param upgradePlanId the upgrade plan ID
   * @return ComponentDesiredSoftware for the VSP cluster
   * @throws FleetUpgradeServiceRestException if upgrade plan is not found
   * @throws IllegalStateException if upgrade plan doesn't contain desired software or a VSP component
   */
  public ComponentDesiredSoftware getVspClusterDesiredSoftware(@NotNull UUID upgradePlanId) {
    log.debug("Retrieving VSP cluster spec from upgrade plan {}", upgradePlanId);
    // Step 1: Fetch upgrade plan to extract VSP component desired software
    Optional<UpgradePlan> upgradePlanOptional = upgradePlanClient.getUpgradePlan(upgradePlanId);
    if (upgradePlanOptional.isEmpty()) {
      log.error("Upgrade plan {} not found", upgradePlanId);
      throw FleetUpgradeServiceRestException.upgradePlanIdNotFound(upgradePlanId.toString());
    }
    UpgradePlan upgradePlan = upgradePlanOptional.get();
    // Ensure upgrade plan spec is updated from URM
    this.updateComponentSpecFromURM(upgradePlan);

    // A null spec throws NullPointerException here, because enrichment returns early without
    // creating one.
    final DesiredSoftware upgradePlanDesiredSoftware = upgradePlan.getSpec().getDesiredSoftware();
    // Extract VSP component from desired software
    if (upgradePlanDesiredSoftware == null || upgradePlanDesiredSoftware.getComponents() == null) {
      log.error("No desired software or components found in upgrade plan {}", upgradePlanId);
      throw new IllegalStateException(
          String.format("Upgrade plan %s does not contain desired software specification", upgradePlanId));
    }

    final Optional<ComponentDesiredSoftware> vspClusterDesiredSoftware = upgradePlanDesiredSoftware.getComponents().stream()
            .filter(c -> c.getType() == ComponentType.VSP)
            .findFirst();
    if (vspClusterDesiredSoftware.isEmpty()) {
      log.error("No VSP cluster component found in upgrade plan {}", upgradePlanId);
      throw new IllegalStateException(
          String.format("VSP cluster component not found in upgrade plan %s", upgradePlanId));
    }
    log.debug("Successfully retrieved VSP cluster desired software (version: {}) from upgrade plan {}",
        vspClusterDesiredSoftware.get().getVersion(), upgradePlanId);

    return vspClusterDesiredSoftware.get();
  }

  /**
   * Gets the available target versions for Fleet LCM upgrades.
   * Uses dynamic Fleet LCM version and makes runtime calls to Release Service.
   * Filters out versions exceeding the configured maximum target version cap.
   *
   * @return List of available Fleet LCM target versions (up to configured maximum)
   */
  public List<VMwareProductVersion> getAvailableFleetTargetVersions() {
    try {
      // Get current Fleet LCM version dynamically
      final VMwareProductVersion currentFleetVersion = getCurrentFleetLcmVersion();
      // Parse the configured maximum target version cap
      final VMwareProductVersion maxTargetVersion = parseMaxTargetVersion();
      // Get components for Fleet LCM's target releases
      final List<Release> fleetLcmTargetReleases = releaseService.getFleetLcmTargetReleaseVersions(currentFleetVersion);
      log.debug("Retrieved {} Fleet LCM target releases with component versions",
          fleetLcmTargetReleases.size());
      // Extract Fleet LCM versions from all target releases, filtering by max target version cap
      final List<VMwareProductVersion> fleetLcmVersions = fleetLcmTargetReleases.stream()
          .flatMap(release -> release.getBom().stream()
              .filter(productVersion -> ComponentType.VCF_FLEET_LCM.name().equals(productVersion.getName()))
              .map(productVersion -> new VMwareProductVersion(productVersion.getVersion())))
          .filter(fleetVersion -> fleetVersion.compareTo(currentFleetVersion) > 0) // Filter for versions greater than current
          .filter(fleetVersion -> isVersionWithinMaxTargetCap(fleetVersion, maxTargetVersion)) // Filter by max target version cap
          .distinct()
          .collect(Collectors.toList());
      log.debug("Found {} available Fleet LCM target versions (filtered from {} target releases, current version: {}, max cap: {})",
          fleetLcmVersions.size(),
          fleetLcmTargetReleases.size(),
          currentFleetVersion,
          maxTargetVersion != null ? maxTargetVersion : "none");
      return fleetLcmVersions;
    } catch (Exception e) {
      log.warn("Failed to get available Fleet LCM target versions from Release Service", e);
      // Any failure, including a missing Fleet LCM in inventory, gives an empty list rather than
      // an error.
      return List.of(); // Return empty list on failure
    }
  }

  /**
   * Parses the configured maximum target version cap.
   * 
   * @return VMwareProductVersion of the maximum target version, or null if not configured or invalid
   */
  private VMwareProductVersion parseMaxTargetVersion() {
    // The default setting of 9.3 applies only when the property is absent. Setting it blank turns
    // the cap off.
    if (StringUtils.isNotBlank(maxTargetVersion)) {
      try {
        final VMwareProductVersion version = new VMwareProductVersion(maxTargetVersion);
        log.debug("Max target version cap configured: {}", version);
        return version;
      } catch (IllegalArgumentException e) {
        log.warn("Invalid max target version format '{}', ignoring cap: {}", maxTargetVersion, e.getMessage());
        return null;
      }
    }
    return null;
  }

  /**
   * Checks if a version is within the maximum target version cap.
   * 
   * @param version The version to check
   * @param maxTargetVersion The maximum allowed version (null means no cap)
   * @return true if version is within cap (lenient comparison <= 0), no cap is set, or the comparison fails
   */
  private boolean isVersionWithinMaxTargetCap(VMwareProductVersion version, VMwareProductVersion maxTargetVersion) {
    if (maxTargetVersion == null) {
      // No cap configured, allow all versions
      return true;
    }
    try {
      // lenientCompareTo is used so a short cap such as 9.3 is compared against full versions such
      // as 9.3.0.1. Equal-by-lenient counts as within the cap.
      boolean withinCap = version.lenientCompareTo(maxTargetVersion) <= 0;
      if (!withinCap) {
        log.debug("Version {} exceeds max target cap {}", version, maxTargetVersion);
      }
      return withinCap;
    } catch (Exception e) {
      log.warn("Failed to compare version {} with max target cap {}: {}", version, maxTargetVersion, e.getMessage());
      // A failed comparison lets the version through, so a cap that cannot be compared never hides
      // a target.
      return true; // On error, allow the version
    }
  }

  /**
   * Provided specs are persisted per component and also returned. Components without input fall
   * back to their stored spec, or an empty map. Input keys that match no component are ignored.
   */
  public Map<String, Map<String, Object>> saveAndFetchComponentUserInputSpec(@NotNull UUID planId, @NotNull Map<String, Map<String, Object>> input,
                                                                             @NotNull List<Component> components) {
    Map<String, Map<String, Object>> output = new HashMap<>();
    for (final Component c : components) {
      // A component with a null id throws NullPointerException here and stops processing. Updates
      // already persisted for earlier components remain.
      String componentId = c.getComponentId().toString();
      if (input.containsKey(componentId)) {
        log.debug("Use provided userInputSpec for component: {}, type: {}", componentId, c.getType());
        output.put(c.getComponentId().toString(), input.get(componentId));
        upgradePlanComponentClient.updateUpgradePlanComponentUserInputSpec(planId, c.getComponentId(), input.get(componentId));
      } else {
        log.debug("Use userInputSpec from the database for component: {}, type: {}", componentId, c.getType());
        output.put(componentId, c.getUserInputSpec() != null ? c.getUserInputSpec() : new HashMap<>());
      }
    }
    return output;
  }

  /**
   * Sorts upgrade plan components in-place by order group (appliance order, VSP consumption cluster,
   * VSP management cluster on the primary SDDC LCM, other) and then by public name.
   *
   * <p><b>Important:</b> The collection must be a mutable {@link List}; it is sorted in-place.</p>
   * <p><b>Error Handling:</b> Errors during ordering are logged and the collection is left as it is.</p>
   *
   * @param upgradePlanComponents the collection of components to order (modified in-place, not null)
   */
  public void orderUpgradePlanComponents(Collection<Component> upgradePlanComponents) {
    try {
      // This dereferences the collection before the empty check, so a null argument throws here
      // and is only logged by the catch.
      log.info("Ordering {} components by VMSP cluster type", upgradePlanComponents.size());

      if (CollectionUtils.isEmpty(upgradePlanComponents)) {
        log.debug("Empty upgradePlanComponents, returning.");
        return;
      }
      // This cast needs the caller to pass a mutable List. Any other Collection throws
      // ClassCastException, and an immutable list throws on sort. Both are caught below, so the
      // input is left unsorted rather than failing.
      List<Component> componentList = (List<Component>) upgradePlanComponents;

      final Map<UUID, com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> inventoryMap = inventoryService.getComponents().stream()
              .filter(c -> c.getId() != null)
              .collect(Collectors.toMap(c -> c.getId(), c -> c));

      UUID primarySddcLcmId = inventoryService.getPrimarySddcLcmId();

      // Sort the list in-place
      componentList.sort(Comparator
              .comparing((Component c) -> getComponentOrderGroup(c, inventoryMap, primarySddcLcmId), Comparator.nullsLast(Comparator.naturalOrder()))
              .thenComparing(Component::getPublicName, Comparator.nullsLast(Comparator.naturalOrder())));
      log.info("Successfully ordered {} components", componentList.size());
    } catch (Exception e) {
      log.error("Failed to order components: {}", e.getMessage(), e);
    }
  }

  private static Integer getComponentOrderGroup(Component component,
      Map<UUID, com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> inventoryMap, UUID primarySddcLcmId) {

    VspCluster.TypeEnum vspClusterType = getVspClusterType(inventoryMap.getOrDefault(component.getComponentId(), null));

    // Order groups: 0 and 1 for appliance types listed in APPLIANCE_COMPONENT_ORDER, 2 for a VSP
    // consumption cluster, 3 for a VSP management cluster on the primary SDDC LCM, 4 for any other
    // management or typed cluster. A component without a VSP cluster whose type is not in the map
    // gets null, and the caller's nullsLast comparator puts it after every numbered group.
    return switch (vspClusterType) {
      // A null selector only reaches this case because of the pattern-matching switch; without it
      // a null cluster type would throw NullPointerException.
      case null -> APPLIANCE_COMPONENT_ORDER.get(component.getType());
      case CONSUMPTION -> 2;
      // A null primary id or a component with no sddcLcmId falls to group 4, so the component
      // sorts after the primary management cluster.
      case MANAGEMENT -> primarySddcLcmId != null && primarySddcLcmId.equals(component.getSddcLcmId()) ? 3 : 4;
      default -> 4;
    };
  }

  private static VspCluster.TypeEnum getVspClusterType(com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component invComp) {
    if (invComp == null || invComp.getVspCluster() == null) {
      return null;
    }

    return invComp.getVspCluster().getType();
  }
}
