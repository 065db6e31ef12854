package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.validators;

import static com.elberen.vcf.lcm.errorframework.model.ErrorCode.*;

import com.elberen.vcf.common.lcm.service.ProductVersionCatalogService;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail;
import com.elberen.vcf.common.urm.ProductVersion;
import com.elberen.vcf.common.urm.Release;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentDesiredSoftware;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentFilterSpec;
import com.elberen.vcf.lcm.fleet.api.v1.model.DesiredSoftware;
import com.elberen.vcf.lcm.fleet.api.v1.model.OpsLogsUpgradeSpec;
import com.elberen.vcf.lcm.fleet.api.v1.model.SystemUpgradeRequest;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanActionRequest;
import com.elberen.vcf.lcm.fleet.api.v1.model.VcfaUpgradeSpec;
import com.elberen.vcf.lcm.fleet.upgrade.model.system.SystemActionType;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanActionType;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTarget;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTargetType;
import com.elberen.vcf.lcm.fleet.upgrade.service.InventoryService;
import com.elberen.vcf.lcm.fleet.upgrade.service.ReleaseService;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanService;
import com.elberen.vcf.lcm.fleet.upgrade.step.helper.UpgradePlanHelperUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.ValidatorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Spring component whose validators add error codes to a caller-supplied set instead of throwing,
 * so one request can report several problems at once. The set removes repeated codes, so each kind
 * of failure appears once no matter how many components hit it.
 */
@Component
@Slf4j
@RequiredArgsConstructor
public class UpgradePlanValidationUtil {

    private final ProductVersionCatalogService productVersionCatalogService;
    private final InventoryService inventoryService;
    private final UpgradePlanHelperUtil upgradePlanHelperUtil;
    private final UpgradePlanService upgradePlanService;
    private final ReleaseService releaseService;
    /**
     * Built once and shared by every instance, so validateObject can stay static.
     */
    private static final ValidatorFactory FACTORY = Validation.buildDefaultValidatorFactory();
    private static final Validator VALIDATOR = FACTORY.getValidator();

    @Value("${vcf.fleetlcm.min.release.version:9.1.0.0}")
    private String minimumReleaseVersion;

    /**
     * Validates the upgrade plan desired software specification.
     * Orchestrates various validation checks including version existence, component types,
     * and version constraints based on the current Fleet LCM version.
     *
     * @param errors          Set to collect validation errors
     * @param desiredSoftware The desired software specification to validate
     */
    public void validateUpgradePlanDesiredSoftware(Set<ErrorCode> errors, DesiredSoftware desiredSoftware) {
        // A null spec is rejected at once, and none of the later checks run.
        if (desiredSoftware == null) {
            log.error("Desired state Spec must not be empty");
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
            return;
        }
        log.debug("Validating desiredSoftware {}", desiredSoftware);
        // Runs before the version/components presence check, so a FLEET_LCM component is reported
        // even when the rest of the spec is empty.
        validateFleetLcmComponentNotAllowed(errors, desiredSoftware);

        final boolean hasVcfVersion = StringUtils.isNotBlank(desiredSoftware.getVersion());
        final boolean hasComponents = CollectionUtils.isNotEmpty(desiredSoftware.getComponents());

        // Validate that at least one of version or components is present
        if (hasVcfVersion || hasComponents) {

            // Validate component types and check for duplicates
            validateComponentTypes(errors, desiredSoftware);
            // Duplicate types are rejected here. That keeps the per-type count in
            // validateComponentVersionsAgainstInventory comparable with the component list size.
            validateNoDuplicateComponentTypes(errors, desiredSoftware);
            validateComponentTypesForSku(errors, desiredSoftware);

            // The PVC and inventory checks use the enriched spec, while the SKU and global-version
            // checks above and below use the spec as the caller sent it.
            final DesiredSoftware enrichedDesiredSoftware = upgradePlanHelperUtil.getEnrichedDesiredSoftware(desiredSoftware);
            validateComponentVersionsInPvc(errors, enrichedDesiredSoftware);

            try {
                // Get current version for validation
                VMwareProductVersion currentFleetLcmVersion = upgradePlanHelperUtil.getCurrentFleetLcmVersion();
                // Every Fleet LCM ceiling check compares against this short form, not the full
                // current version.
                VMwareProductVersion currentFleetLcmShortVersion = currentFleetLcmVersion.toShortVersion();
                if (hasVcfVersion) {
                    VMwareProductVersion desiredVersion = new VMwareProductVersion(desiredSoftware.getVersion());
                    validateVcfVersion(errors, desiredVersion);
                    validateGlobalVersionNotHigherThanFleetLcm(errors, desiredVersion, currentFleetLcmShortVersion);
                    validateGlobalVersionFourthDigit(errors, desiredVersion, desiredSoftware.getVersion());
                }
                validateComponentVersionsAgainstInventory(errors, enrichedDesiredSoftware,
                        currentFleetLcmShortVersion);
            } catch (IllegalArgumentException e) {
                log.error("Invalid desired version format: {}", desiredSoftware.getVersion(), e);
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
            } catch (Exception e) {
                log.error("Failed to get current Fleet LCM version for validation", e);
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
            }
        } else {
            log.error("Spec must contain either version or components or both");
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
        }
    }

    private void validateVcfVersion(Set<ErrorCode> errors, VMwareProductVersion desiredVersion) {
        try {
            // An empty result and a lookup failure both add the same VCF version error.
            Optional<Release> vcfDesiredRelease = releaseService.getRelease(desiredVersion);
            if (vcfDesiredRelease.isEmpty()) {
                log.error("Desired Vcf release {} is not found in urm", desiredVersion);
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_VCF_VERSION);
            }
        } catch (Exception e) {
            log.error("Exception occurred verifying for vcf version", e);
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_VCF_VERSION);
        }
    }

    /**
     * Validates that Fleet LCM component is not included in the desired software components.
     * Fleet LCM component should not be included in the components of the desired software.
     *
     * @param errors          The set of error codes to collect validation errors
     * @param desiredSoftware The desired software specification containing components
     */
    public static void validateFleetLcmComponentNotAllowed(Set<ErrorCode> errors, DesiredSoftware desiredSoftware) {
        // Component types are compared by enum name, and null entries or entries with a null type
        // are ignored.
        if (desiredSoftware == null || desiredSoftware.getComponents() == null) {
            return;
        }

        desiredSoftware.getComponents().forEach(component -> {
            if (component != null && component.getType() != null
                    && ComponentType.VCF_FLEET_LCM.name().equals(component.getType().name())) {
                log.error("Plan not allowed to contain FLEET_LCM component.");
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC_WITH_FLEET_LCM_COMPONENT);
            }
        });
    }

    /**
     * Validates that all component types in the desired software are valid ComponentType enum values.
     *
     * @param errors          The set of error codes to collect validation errors
     * @param desiredSoftware The desired software specification containing components
     */
    public static void validateComponentTypes(Set<ErrorCode> errors, DesiredSoftware desiredSoftware) {
        if (desiredSoftware == null || desiredSoftware.getComponents() == null) {
            return;
        }

        // Null components and null types are skipped here; isValidComponentSpec reports them
        // later.
        desiredSoftware.getComponents().stream()
                .filter(component -> component != null && component.getType() != null)
                .forEach(component -> {
                    try {
                        // Check if component type is valid by attempting to access it
                        ComponentType.valueOf(component.getType().name());
                        log.debug("Component type {} is valid", component.getType());
                    } catch (IllegalArgumentException e) {
                        log.error("Invalid component type: {}. Component type must be a valid ComponentType enum value", component.getType());
                        errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_TYPE);
                    }
                });
    }

    /**
     * Validates that there are no duplicate component types in the desired software.
     * Each component type should appear only once in the components list.
     *
     * @param errors          The set of error codes to collect validation errors
     * @param desiredSoftware The desired software specification containing components
     */
    public static void validateNoDuplicateComponentTypes(Set<ErrorCode> errors, DesiredSoftware desiredSoftware) {
        if (desiredSoftware == null || desiredSoftware.getComponents() == null) {
            return;
        }

        // Counts per type; any type seen more than once adds a single spec error, however many
        // duplicates exist.
        Map<ComponentType, Long> componentTypeCounts = desiredSoftware.getComponents().stream()
                .filter(component -> component != null && component.getType() != null)
                .collect(Collectors.groupingBy(ComponentDesiredSoftware::getType, Collectors.counting()));

        List<ComponentType> duplicateTypes = componentTypeCounts.entrySet().stream()
                .filter(entry -> entry.getValue() > 1)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());

        if (!duplicateTypes.isEmpty()) {
            String duplicateTypesString = duplicateTypes.stream()
                    .map(Enum::name)
                    .collect(Collectors.joining(", "));
            log.error("Duplicate component types found in desired software: {}", duplicateTypesString);
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
        }
    }

    /**
     * Validates that all components requested for upgrade are valid for the current deployment flavor (SKU).
     * This validation retrieves the current SKU component types and checks if all desired software
     * components are included in the valid set.
     *
     * @param errors          The set of error codes to collect validation errors
     * @param desiredSoftware The desired software specification containing components
     */
    public void validateComponentTypesForSku(Set<ErrorCode> errors, DesiredSoftware desiredSoftware) {
        // This check needs both components and a global version. Without either it passes
        // silently.
        if (desiredSoftware == null || CollectionUtils.isEmpty(desiredSoftware.getComponents())) {
            log.debug("Skipping SKU component type validation: desiredSoftware is null or has no components");
            return;
        }

        var desiredVersion = desiredSoftware.getVersion();
        if (StringUtils.isEmpty(desiredVersion)) {
            log.debug("Desired version is empty, skipping SKU-based component validation");
            return;
        }

        Optional<Release> releaseOpt;
        try {
            // The release is looked up by the short form of the desired version. Lookup failures
            // and unknown releases only log a warning and skip the check, so they never add an
            // error.
            releaseOpt = releaseService.getRelease(new VMwareProductVersion(desiredVersion).toShortVersion());
        } catch (Exception ex) {
            log.warn("Failed to retrieve release for version {}, skipping SKU validation: {}", desiredVersion, ex.getMessage());
            return;
        }

        if (releaseOpt.isEmpty()) {
            log.warn("Release not found for version {}, skipping SKU validation", desiredVersion);
            return;
        }

        // Valid types are the names of the release BOM entries; a component is accepted only if
        // its enum name matches one exactly.
        Set<String> validSkuComponentTypes = releaseOpt.get().getBom().stream()
                .map(ProductVersion::getName)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        log.debug("Valid component types for current SKU: {} (count: {})", validSkuComponentTypes,
                validSkuComponentTypes.size());

        // Components with a null type are not counted as invalid here.
        List<String> invalidComponents = desiredSoftware.getComponents().stream()
                .filter(Objects::nonNull)
                .map(c -> c.getType() != null ? c.getType().name() : null)
                .filter(name -> name != null && !validSkuComponentTypes.contains(name))
                .collect(Collectors.toList());

        if (!invalidComponents.isEmpty()) {
            log.error("Component types {} are not valid for current SKU. Valid components: {}",
                    invalidComponents, validSkuComponentTypes);
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_TYPE_FOR_CURRENT_DEPLOYMENT_FLAVOR);
        }
    }

    /**
     * Anything that is not a Map, including null, becomes an empty mutable map. A Map input is
     * returned as the same object, not a copy.
     */
    private static Map<String, Object> convertUserInputSpecToMap(Object userInputSpec) {
        if (userInputSpec == null) {
            return new HashMap<>();
        }
        if (userInputSpec instanceof Map) {
            return (Map<String, Object>) userInputSpec;
        }
        return new HashMap<>();
    }

    /**
     * Validates component user input specs for upgrade plan action requests.
     * Validates that:
     * 1. Components that require user input (based on version compatibility) have valid user input specs
     * 2. Components that don't need user input don't have user input specs provided
     *
     * @param errors             Set to collect validation errors
     * @param upgradePlanTarget  The upgrade plan target containing component user input specs
     * @param actionType         Action type; only APPLY and PRECHECK are validated
     * @param upgradePlanId      Id of the upgrade plan whose components are validated
     */
    public void validateComponentUserInputSpecs(Set<ErrorCode> errors,
                                                UpgradePlanTarget upgradePlanTarget,
                                                String actionType, UUID upgradePlanId) {
        // Only validate for apply and precheck actions
        if (upgradePlanTarget == null || !EnumSet.of(UpgradePlanActionType.APPLY, UpgradePlanActionType.PRECHECK)
                .stream().anyMatch(t -> t.name().equals(actionType))) {
            return;
        }

        try {
            UpgradePlan upgradePlan = upgradePlanService.getUpgradePlan(upgradePlanId);
            // If the plan, its spec or its desired software is missing, the resulting exception is
            // caught below and reported as an invalid user input spec.
            String desiredVcfVersion = upgradePlan.getSpec().getDesiredSoftware().getVersion();
            if (StringUtils.isBlank(desiredVcfVersion)) {
                log.error("Fetched invalid desiredVcfVersion {} for the planId {}", desiredVcfVersion, upgradePlanId);
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_VCF_VERSION);
                return;
            }
            List<ComponentType> componentsRequiringUserInput = upgradePlanService.getComponentTypesRequiringUserInput(new VMwareProductVersion(desiredVcfVersion));
            List<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> upgradePlanComponents = upgradePlanService.getUpgradePlanComponents(upgradePlanId);
            Map<String, Object> actionRequestUserInputSpecs = upgradePlanTarget.getComponentUserInputSpecs();
            Map<UUID, Object> compUserInputSpecs = new HashMap<>();
            // Specs already stored on the plan components are loaded first. Specs in the request
            // then overwrite them per component ID, so the request wins.
            upgradePlanComponents.stream()
                    .filter(c -> c.getUserInputSpec() != null && !MapUtils.isEmpty(c.getUserInputSpec()))
                    .forEach(c -> compUserInputSpecs.put(c.getComponentId(), c.getUserInputSpec()));

            if (actionRequestUserInputSpecs != null && !MapUtils.isEmpty(actionRequestUserInputSpecs)) {
                actionRequestUserInputSpecs.entrySet().stream()
                        .filter(e -> e.getValue() != null)
                        .forEach(e -> {
                            try {
                                // Keys that are not UUIDs are only logged and dropped, so input
                                // given under such a key is never checked.
                                UUID componentId = UUID.fromString(e.getKey());
                                compUserInputSpecs.put(componentId, e.getValue());
                            } catch (IllegalArgumentException ex) {
                                log.warn("Invalid component ID format in user input spec: {}", e.getKey());
                            }
                        });
            }

            Map<UpgradePlanTargetType, List<String>> upgradePlanTargetsMap = upgradePlanTarget.getUpgradePlanTargetsMap();
            if (!MapUtils.isEmpty(upgradePlanTargetsMap) &&
                    CollectionUtils.isNotEmpty(upgradePlanTargetsMap.get(UpgradePlanTargetType.COMPONENT_ID))) {
                // When the target names component IDs, only those components are checked. IDs are
                // matched by their string form.
                upgradePlanComponents = upgradePlanComponents.stream()
                        .filter(
                                upgradePlanComponent -> upgradePlanTargetsMap.get(UpgradePlanTargetType.COMPONENT_ID)
                                        .contains(upgradePlanComponent.getComponentId().toString())
                        ).collect(Collectors.toList());
                log.info("Filtered plan components based on execution context {}", upgradePlanComponents);
            }

            upgradePlanComponents.stream().forEach(component -> {
                try {
                    ComponentType componentType = component.getType();
                    VMwareProductVersion currentVersion = component.getCurrentVersion();

                    // A missing current version adds an error for this component only; the
                    // remaining components are still checked.
                    if (currentVersion == null) {
                        log.error("Component {} has null current version", component.getComponentId());
                        errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
                        return; // Skip this component and continue with others
                    }

                    // Input is required for listed component types below the minimum release version
                    boolean isInputRequired = componentsRequiringUserInput.contains(component.getType()) &&
                            currentVersion.compareTo(new VMwareProductVersion(minimumReleaseVersion)) < 0;
                    Object userInputSpec = compUserInputSpecs.get(component.getComponentId());
                    // A required spec must be a non-empty map convertible to a known spec type.
                    // Whether a spec was given at all is decided by hasAnyInput, which only checks
                    // for a non-empty map.
                    boolean hasValidInput = isValidUserInputSpec(userInputSpec);
                    boolean hasAnyInput = hasAnyUserInputSpec(userInputSpec);

                    // Validate based on whether component requires user input
                    if (isInputRequired) {
                        // Component DOES require user input - validate it's complete and valid
                        if (!hasValidInput) {
                            log.error("Component {} requires valid user input spec for upgrade from {}. " +
                                            "Input should be non-empty key-value pairs.",
                                    componentType, currentVersion);
                            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_USER_INPUT_SPEC);
                        }
                    } else {
                        // Component does NOT require user input - reject if it's provided
                        if (hasAnyInput) {
                            log.error("Component {} does not require user input spec for this version/type {}, but one was provided.",
                                    componentType, currentVersion);
                            errors.add(VCF_LCM_FLEET_UPGRADE_400_COMPONENT_NOT_NEEDED_USER_INPUT_SPEC_PROVIDED);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    log.error("Invalid component type or version for component {}", component.getComponentId(), e);
                    errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
                }
            });
        } catch (Exception e) {
            log.error("Failed to validate component user input specs", e);
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_USER_INPUT_SPEC);
        }
    }

    /**
     * Checks if user input spec has any content (non-null and not empty).
     * Used to detect when users provide user input for components that don't need it.
     *
     * @param userInputSpec The user input spec object (can be Map or null)
     * @return true if there's any content, false otherwise
     */
    private boolean hasAnyUserInputSpec(Object userInputSpec) {
        // A non-Map value or an empty map counts as no input, so such values are never rejected as
        // unneeded input.
        return userInputSpec instanceof Map<?, ?> specMap && !specMap.isEmpty();
    }

    /**
     * Validates if the user input specification is valid and can be converted to either
     * VcfaUpgradeSpec or OpsLogsUpgradeSpec.
     *
     * @param userInputSpec The user input spec object to validate
     * @return true if the spec is valid, false otherwise
     */
    private boolean isValidUserInputSpec(Object userInputSpec) {
        if (userInputSpec == null) {
            return false;
        }

        // Handle case where userInputSpec is a Map
        if (!(userInputSpec instanceof Map)) {
            return false;
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> specMap = (Map<String, Object>) userInputSpec;

        if (MapUtils.isEmpty(specMap)) {
            return false;
        }


        // Either target type is enough. The spec is not matched to the component's type, so a
        // VCFA-shaped spec passes for any component that requires input.
        boolean canConvertToVcfa = canConvertToType(specMap, VcfaUpgradeSpec.class);
        boolean canConvertToOpsLogs = canConvertToType(specMap, OpsLogsUpgradeSpec.class);
        if (!canConvertToVcfa && !canConvertToOpsLogs) {
            log.error("UserInputSpec contains invalid fields: {}. Must be convertible to either VcfaUpgradeSpec or OpsLogsUpgradeSpec.", specMap.keySet());
            return false;
        }

        return true;
    }

    private void validateComponentVersionsAgainstInventory(Set<ErrorCode> errors, DesiredSoftware enrichedDesiredSoftware,
                                                           VMwareProductVersion currentFleetLcmShortVersion) {
        // Null entries in the list are reported through isValidComponentSpec. Only a null list
        // returns early.
        if (enrichedDesiredSoftware.getComponents() == null) {
            return;
        }
        Set<ComponentType> componentsWithHigerVersions = new HashSet<>();

        // Validate each component spec against current inventory
        enrichedDesiredSoftware.getComponents().stream().forEach(componentSpec -> {
            if (!isValidComponentSpec(componentSpec, errors))
                return;

            try {

                com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component inventoryComponent = findMinimumVersionComponent(componentSpec, errors);
                if (inventoryComponent == null)
                    return;

                VMwareProductVersion desiredVersion = new VMwareProductVersion(componentSpec.getVersion());
                VMwareProductVersion currentVersion = new VMwareProductVersion(inventoryComponent.getVersion());

                // A desired version at or below the current one is not an error on its own; it is
                // only collected for the all-components check after the loop.
                if (desiredVersion.compareTo(currentVersion) <= 0) {
                    log.warn("Component {} desired version {} must be higher than current version {}",
                            componentSpec.getType(), desiredVersion, currentVersion);
                    componentsWithHigerVersions.add(componentSpec.getType());
                }
                // The only constraint applied is that the desired short version must not exceed
                // the Fleet LCM short version.
                validateVersionConstraints(componentSpec, desiredVersion, currentVersion, currentFleetLcmShortVersion, errors);

            } catch (IllegalArgumentException e) {
                log.error("Invalid version format for component {}: {}", componentSpec.getType(),
                        componentSpec.getVersion(), e);
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
            } catch (Exception e) {
                log.error("Failed to validate component {} version against inventory", componentSpec.getType(), e);
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
            }
        });

        // The error is raised only when every listed component is at or below its inventory version.
        // Components skipped earlier (invalid, or not in inventory) are not counted, so any
        // skipped component prevents the error.
        if (!componentsWithHigerVersions.isEmpty() &&
                componentsWithHigerVersions.size() == enrichedDesiredSoftware.getComponents().size()) {
            log.warn("All components are at the desired state.");
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC_WITH_ALL_COMPONENTS_EQUAL_OR_HIGHER_THAN_TARGET_STATE);
        }
    }

    private static boolean isValidComponentSpec(ComponentDesiredSoftware componentSpec, Set<ErrorCode> errors) {
        // Null type, null version and blank version are all rejected with the same generic spec
        // error.
        if (componentSpec == null || componentSpec.getType() == null ||
                componentSpec.getVersion() == null || StringUtils.isBlank(componentSpec.getVersion())) {
            log.error("Component spec has invalid fields - type and version must not be null or blank");
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
            return false;
        }
        return true;
    }

    private com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component findMinimumVersionComponent(ComponentDesiredSoftware componentSpec, Set<ErrorCode> errors) {
        Collection<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> inventoryComponents = inventoryService.getComponentsByType(componentSpec.getType());

        // A type absent from inventory is only warned about and skipped; no error is added.
        if (CollectionUtils.isEmpty(inventoryComponents)) {
            log.warn("Component {} not found in inventory, cannot validate component version",
                    componentSpec.getType());
            return null;
        }

        // When a type has several inventory instances, the lowest version is taken, so the check
        // is made against the least upgraded instance.
        com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component inventoryComponent = inventoryComponents.stream()
                .filter(component -> StringUtils.isNotBlank(component.getVersion()))
                .min((c1, c2) -> {
                    try {
                        VMwareProductVersion v1 = new VMwareProductVersion(c1.getVersion());
                        VMwareProductVersion v2 = new VMwareProductVersion(c2.getVersion());
                        return v1.compareTo(v2);
                    } catch (IllegalArgumentException e) {
                        log.warn("Invalid version format for component instance: {} or {}, skipping",
                                c1.getVersion(), c2.getVersion());
                        // If either version fails to parse, c1 is treated as greater, so the other
                        // one is the one kept.
                        return 1;
                    }
                })
                .orElse(null);

        // Null here means no instance had a non-blank version, which is reported as an invalid
        // component type.
        if (inventoryComponent == null) {
            log.error("No valid inventory component found with version for component type {}",
                    componentSpec.getType());
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_TYPE);
        }
        return inventoryComponent;
    }

    private static void validateVersionConstraints(ComponentDesiredSoftware componentSpec,
                                                   VMwareProductVersion desiredVersion,
                                                   VMwareProductVersion currentVersion,
                                                   VMwareProductVersion currentFleetLcmShortVersion,
                                                   Set<ErrorCode> errors) {
        validateDesiredVersionEqualOrLowerThanFleetLcmShortVersion(componentSpec, desiredVersion, currentFleetLcmShortVersion, errors);
    }

    public static void validateDesiredVersionHigherThanCurrent(ComponentType componentType, VMwareProductVersion desiredVersion,
                                                         VMwareProductVersion currentVersion, Set<ErrorCode> errors) {
        // Equal versions are rejected too; the target must be strictly higher.
        if (desiredVersion.compareTo(currentVersion) <= 0) {
            log.error("Performed strict component versions checks i.e., desired version to be higher than current for type {}, " +
                            "desired version {}, currentVersion {}.", componentType, desiredVersion, currentVersion);
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_VERSION_LOWER_THAN_CURRENT);
        }
    }

    private static void validateDesiredVersionEqualOrLowerThanFleetLcmShortVersion(ComponentDesiredSoftware componentSpec,
                                                                                   VMwareProductVersion desiredVersion,
                                                                                   VMwareProductVersion currentFleetLcmShortVersion,
                                                                                   Set<ErrorCode> errors) {

        // Only the short forms are compared. Versions that differ from the Fleet LCM version only
        // past the short form are therefore allowed.
        if (desiredVersion.toShortVersion().compareTo(currentFleetLcmShortVersion) > 0) {
            log.error("Component {} desired version {} must be lower than Fleet LCM short version {}. " +
                            "Only component patches are allowed to be higher than fleet lcm component version ",
                    componentSpec.getType(), desiredVersion, currentFleetLcmShortVersion);
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_VERSION_HIGHER_THAN_FLEET_LCM);
        }
    }

    /**
     * Validates that the SHORT version of the desired version is lower than or equal to
     * the SHORT version of the current Fleet LCM version.
     * Extracts short versions from both versions and performs numeric comparison.
     * Throws error if desired short version is higher than current short version.
     *
     * @param errors                   Set to collect validation errors
     * @param desiredVersion           The desired global version (full version)
     * @param currentFleetLcmShortVersion The current Fleet LCM version (short version)
     */
    private static void validateGlobalVersionNotHigherThanFleetLcm(Set<ErrorCode> errors,
                                                                   VMwareProductVersion desiredVersion,
                                                                   VMwareProductVersion currentFleetLcmShortVersion) {
        // Convert desired version to short version for comparison
        VMwareProductVersion desiredShortVersion = desiredVersion.toShortVersion();

        // Compare short versions: desired should be lower than or equal to current
        if (currentFleetLcmShortVersion.compareTo(desiredShortVersion) < 0) {
            log.error("Plan desired global version short {} is higher than FLEET LCM short version {}",
                    desiredShortVersion, currentFleetLcmShortVersion);
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_PLAN_VERSION_HIGHER_THAN_FLEET_LCM);
        }
    }

    /**
     * Validates that only version upto patch digit is supported, that means only short versions, not digits beyond that will be supported
     *
     * @param errors         Set to collect validation errors
     * @param desiredVersion The desired global version (full version)
     */
    private static void validateGlobalVersionFourthDigit(Set<ErrorCode> errors, VMwareProductVersion desiredVersion, String versionString) {
        // Get the 4th digit (patch/build number) from the desired version
        String patchVersion = desiredVersion.getPatchVersion();

        // Check if patch version is not null and not zero
        if (patchVersion != null && !"0".equals(patchVersion)) {
            log.error("Plan desired global version {} has non-zero 4th digit: {}",
                    versionString, patchVersion);
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_VCF_VERSION);
        }
    }


    /**
     * Validates that the desired components and their versions exist in the PVC persistence.
     * This validation checks that:
     * 1. The component type exists in PVC
     * 2. The desired version for the component is present in the PVC for that component type
     *
     * @param errors          The set of error codes to collect validation errors
     * @param desiredSoftware The desired software specification with components to validate
     */
    public void validateComponentVersionsInPvc(Set<ErrorCode> errors, DesiredSoftware desiredSoftware) {
        // Gets the enriched spec from the caller, so versions filled in by enrichment are checked
        // too.
        if (desiredSoftware == null || CollectionUtils.isEmpty(desiredSoftware.getComponents())) {

            return;
        }

        List<ComponentDesiredSoftware> enrichedComponents = desiredSoftware.getComponents();
        List<String> missingComponentVersions = null;
        try {
            Map<String, List<ProductVersionCatalogDetail>> pvcCatalogs = productVersionCatalogService.getProductVersionCatalogs();
            // If no catalogs are available, the check is skipped without an error.
            if (pvcCatalogs == null || pvcCatalogs.isEmpty()) {
                log.warn("PVC catalogs are not available, skipping component version validation in PVC");
                return;
            }

            boolean hasMissingComponentType = false;
            boolean hasMissingComponentVersion = false;
            missingComponentVersions = new ArrayList<>();

            for (ComponentDesiredSoftware component : enrichedComponents) {
                if (component == null || component.getType() == null ||
                        component.getVersion() == null || StringUtils.isBlank(component.getVersion())) {
                    continue; // Skip null or invalid components
                }

                String componentType = component.getType().name();
                String componentVersion = component.getVersion();

                // Check if component type exists in PVC
                List<ProductVersionCatalogDetail> pvcEntries = pvcCatalogs.get(componentType);
                log.info("fetched com {} entry {}",componentType, pvcEntries);
                if (pvcEntries == null || pvcEntries.isEmpty()) {
                    log.error("Component type {} not found in PVC catalogs, cannot validate version {}",
                            componentType, componentVersion);
                    hasMissingComponentType = true;
                    continue;
                }

                // Check if the desired version is present in PVC for this component type
                boolean versionFound = pvcEntries.stream()
                        .anyMatch(pvc -> pvc.getProductVersion() != null &&
                                pvc.getProductVersion().equals(componentVersion));

                if (!versionFound) {
                    log.error("Component version {} for type {} not found in PVC persistence",
                            componentVersion, componentType);
                    hasMissingComponentVersion = true;
                    missingComponentVersions.add(componentVersion);
                } else {
                    log.debug("Component version {} for type {} validated successfully in PVC",
                            componentVersion, componentType);
                }
            }

            // Collect errors after checking all components
            if (hasMissingComponentType) {
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_TYPE);
            }
            if (hasMissingComponentVersion) {
                log.error("Failed to find component versions in PVC: {}", missingComponentVersions);
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_VERSION);
            }

        } catch (Exception e) {
            // missingComponentVersions may still be null here if the catalog fetch itself failed.
            log.error("Failed to validate component versions {} in PVC: {}", missingComponentVersions, e.getMessage(), e);
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_VERSION);
        }
    }


    /**
     * Validates Fleet LCM upgrade plan creation request.
     * Checks for required fields in the target and validates the target specification.
     *
     * @param errors              Set to collect validation errors
     * @param action              The fleet upgrade action to perform
     * @param systemUpgradeRequest The fleet upgrade target request containing target type and version
     */
    public void validateFleetLcmRequest(Set<ErrorCode> errors, String action, SystemUpgradeRequest systemUpgradeRequest) {
        // Either an action or a target version is required. A non-null but blank action skips the
        // parse block below, because that block checks only for null.
        if (StringUtils.isBlank(action) && (systemUpgradeRequest == null || Objects.isNull(systemUpgradeRequest.getTargetVersion()))) {
            log.error("Invalid fleet upgrade plan spec provided. Either action or systemUpgradeRequest should be provided");
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
        }

        if (Objects.nonNull(action)) {
            try {
                // The action is matched case-insensitively to SystemActionType.
                SystemActionType.valueOf(action.toUpperCase());
            } catch (IllegalArgumentException e) {
                log.error("Unsupported system action: {}", action);
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
            }

            boolean hasTargetVersion = Objects.nonNull(systemUpgradeRequest) &&
                    Objects.nonNull(systemUpgradeRequest.getTargetVersion());

            // An action with no target version is valid only if a Fleet LCM plan already exists on
            // the system.
            if (!hasTargetVersion) {
                Optional<UpgradePlan> fleetLcmPlan = upgradePlanService.getFleetLcmUpgradePlanIfExists();
                if (!fleetLcmPlan.isPresent()) {
                    log.error("Action {} provided but no target version specified and no Fleet LCM upgrade plan exists on system", action);
                    errors.add(VCF_LCM_FLEET_UPGRADE_400_FLEET_PLAN_NOT_FOUND);
                }
            }
        }

        if (Objects.nonNull(systemUpgradeRequest) && Objects.nonNull(systemUpgradeRequest.getTargetVersion())) {
            Collection<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> fleetLcmComponents = inventoryService.getComponentsByType(ComponentType.VCF_FLEET_LCM);

            // Only the first inventory FLEET_LCM component is used as the current version.
            if(CollectionUtils.isEmpty(fleetLcmComponents) || fleetLcmComponents.iterator().next() == null) {
                log.error("Failed to fetch fleet lcm component from inventory");
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_TARGET_TYPE);
                return;
            }

            String fleetLcmCurrVersion = fleetLcmComponents.iterator().next().getVersion();
            if(StringUtils.isBlank(fleetLcmCurrVersion)) {
                log.error("Failed to fetch fleet lcm current version");
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_VERSION);
                return;
            }

            VMwareProductVersion fleetLcmCurrentVersion = new VMwareProductVersion(fleetLcmComponents.iterator().next().getVersion());
            VMwareProductVersion targetVersion;
            try {
                targetVersion = new VMwareProductVersion(systemUpgradeRequest.getTargetVersion());
            } catch (IllegalArgumentException e) {
                log.error("Invalid fleet lcm target version format: {}", systemUpgradeRequest.getTargetVersion(), e);
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_VERSION);
                return;
            }

            // The target must be strictly above the current Fleet LCM version, and it must also
            // appear in the available target list. Both checks run, so both errors can be
            // reported.
            validateDesiredVersionHigherThanCurrent(ComponentType.VCF_FLEET_LCM, targetVersion, fleetLcmCurrentVersion, errors);
            validateFleetLcmVersion(targetVersion, errors);
        }
    }

    private void validateFleetLcmVersion(VMwareProductVersion targetVersion, Set<ErrorCode> errors) {
        try {
            log.debug("Validating fleet lcm target version {} against available target versions", targetVersion);

            // Get available target versions from the service layer
            List<VMwareProductVersion> availableTargetVersions = upgradePlanHelperUtil.getAvailableFleetTargetVersions();



            // Check if the target version exists in available target versions as specified by the GET API
            boolean isValidVersion = availableTargetVersions.stream()
                    .anyMatch(availableVersion -> availableVersion.compareTo(
                            targetVersion) == 0);

            if (!isValidVersion) {
                log.warn("Invalid Fleet LCM target version {}. Version must be one of the available target versions returned by the GET API. Available versions: {}", targetVersion, availableTargetVersions);
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_VERSION);
            } else {
                log.debug("Fleet LCM target version {} validated successfully against available target versions", targetVersion);
            }

        } catch (Exception e) {
            log.error("Error occurred validating correctness of the fleet lcm target version {}. Failed to retrieve available target versions from service layer", targetVersion, e);
            errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_DEPOT_METADATA);
        }
    }

    /**
     * Validates the given object using its Bean Validation constraints.
     *
     * @param upgradePlanSpec Object to validate
     */
    public static <T> void validateObject(T upgradePlanSpec, Set<ErrorCode> errors) {
        // Every violation adds the same code. Details appear only in the log.
        final Set<ConstraintViolation<T>> violations = VALIDATOR.validate(upgradePlanSpec);

        if (!violations.isEmpty()) {
            for (ConstraintViolation<T> violation : violations) {
                log.error("Error occurred validating upgrade plan input spec {}", violation.getMessage());
                errors.add(VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_SPEC);
            }
        }
    }


    /**
     * Validates that componentsFilter structure for validation.
     * This validation checks that:
     * 1. Component IDs in componentsFilter are unique.
     *
     * @param errors The set of error codes to collect validation errors
     * @param request The upgrade plan action request containing componentsFilter
     */
    public void validateComponentsFilterStructure(Set<ErrorCode> errors,
                                                  UpgradePlanActionRequest request) {
        if (request == null || CollectionUtils.isEmpty(request.getComponentsFilter())) {
            return;
        }

        List<ComponentFilterSpec> specs = request.getComponentsFilter();

        // Single pass through componentsFilter - extract both unique IDs and duplicates
        Set<String> seenIds = new HashSet<>();
        Set<String> duplicateIds = new HashSet<>();

        for (ComponentFilterSpec spec : specs) {
            // Each entry is expected to have a non-null ID.
            String componentId = spec.getId().toString();
            // The Set.add result finds repeats in one pass; an ID repeated three times is still
            // listed once.
            if (!seenIds.add(componentId)) {
                duplicateIds.add(componentId);
            }
        }

        if (!duplicateIds.isEmpty()) {
            String duplicateIdsStr = String.join(", ", duplicateIds);
            log.error("Duplicate component IDs found in componentsFilter: {}", duplicateIdsStr);
            errors.add(ErrorCode.VCF_LCM_FLEET_UPGRADE_400_DUPLICATE_COMPONENT_IDS_IN_COMPONENTS_FILTER);
        }
    }



    /**
     * Generic method to check if a map can be converted to a specific class type using Jackson ObjectMapper.
     * Jackson automatically validates that all keys in the map exist as fields in the target class.
     *
     * @param map The map to check for conversion capability
     * @param targetClass The target class to check conversion against (VcfaUpgradeSpec or OpsLogsUpgradeSpec)
     * @return true if the map can be converted to the target type, false otherwise
     */
    private static <T> boolean canConvertToType(Map<String, Object> map, Class<T> targetClass) {
        try {
            // By default, Jackson fails on map keys that are not properties of the target class.
            // convertValue reports this as IllegalArgumentException, which makes an unknown key
            // mean "not convertible".
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.convertValue(map, targetClass);
            return true;
        } catch (IllegalArgumentException e) {
            log.debug("Cannot convert map to {}: {}", targetClass.getSimpleName(), e.getMessage());
            return false;
        }
    }

}
