package com.elberen.vcf.common.lcm.metadataprovider;

import com.elberen.vcf.common.exception.InternalServiceException;
import com.elberen.vcf.common.pvc.Patch;
import com.elberen.vcf.common.pvc.ProductVersionCatalog;
import com.elberen.vcf.common.urm.ProductVersion;
import com.elberen.vcf.common.urm.Release;
import com.elberen.vcf.common.urm.SkuBomDetails;
import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.util.CollectionUtils;

/**
 * Loads lcm_metadata.json once, when the class is first used, and keeps the releases and the name
 * mappings in static fields. Conversions look up the cached release with the same version and
 * rename components to ComponentType enum names.
 */
@Slf4j
public class ReleaseMetadataProvider {

    private static final String RELEASE_METADATA_FILE = "lcm_metadata.json";
    private static final List<Release> CACHED_RELEASES;

    /**
     * Unified component name mapping from external names to rebranded enum names.
     * Built at startup by aggregating component mappings from all the releases loaded at startup.
     */
    private static final Map<String, ComponentType> CACHED_COMPONENT_MAPPING;
    private static final Map<ComponentType, String> CACHED_COMPONENT_URM_MAPPING;

    static {
        log.info("Initializing ReleaseMetadataProvider - loading metadata from {}", RELEASE_METADATA_FILE);
        try {
            CACHED_RELEASES = loadAllReleaseMetadata();
            CACHED_COMPONENT_MAPPING = createUnifiedComponentMapping(CACHED_RELEASES);
            // If two external names map to the same ComponentType, the first one met in the
            // mapping's iteration order is kept for the reverse map.
            CACHED_COMPONENT_URM_MAPPING = CACHED_COMPONENT_MAPPING.entrySet().stream()
                    .collect(Collectors.toMap(Map.Entry::getValue, Map.Entry::getKey,
                            (existing, replacement) -> existing));
            log.debug("Successfully initialized ReleaseMetadataProvider with {} releases and {} component mappings and reverse component/urm mapping {}",
                    CACHED_RELEASES, CACHED_COMPONENT_MAPPING, CACHED_COMPONENT_URM_MAPPING);
        } catch (Exception ex) {
            log.error("Failed to initialize ReleaseMetadataProvider: {}", ex.getMessage(), ex);
            // After this error the class cannot be initialized again. Any later use in the same
            // class loader fails with NoClassDefFoundError instead of retrying.
            throw new ExceptionInInitializerError(ex);
        }
    }

    public static String getPvcComponentOldName(String componentType) {
        try {
            // ComponentType.valueOf matches the exact constant name and throws
            // IllegalArgumentException otherwise, which is caught below. A null componentType
            // makes valueOf throw NullPointerException, which is not caught here.
            String mappedName = CACHED_COMPONENT_URM_MAPPING.get(ComponentType.valueOf(componentType));
            // Types with no reverse entry are returned as passed in, so the result is either a
            // name from the metadata or the input itself.
            return mappedName != null ? mappedName : componentType;
        } catch (IllegalArgumentException e) {
            log.warn("Invalid component type: {}, returning original name", componentType);
            return componentType;
        }
    }

    /**
     * Fetches all releases at once from the metadata file.
     *
     * @return List of Release objects from lcm_metadata.json
     */
    public static List<Release> fetchAllReleaseMetadata() {
        return CACHED_RELEASES;
    }

    /**
     * Loads all release metadata from the lcm_metadata.json file.
     *
     * @return List of Release objects loaded from the JSON file
     * @throws InternalServiceException if metadata file cannot be read or parsed
     */
    private static List<Release> loadAllReleaseMetadata() {
        log.info("Loading all release metadata from resource file: {}", RELEASE_METADATA_FILE);
        try {
            Optional<List<Release>> releasesOpt = JsonUtils.readJsonFromResourceFile(RELEASE_METADATA_FILE,
                    new TypeReference<List<Release>>() {});
            if (releasesOpt.isEmpty()) {
                throw new InternalServiceException("Failed to load releases from metadata file");
            }
            List<Release> releases = releasesOpt.get();
            // An empty list is treated as a failure, so the static cache never holds zero
            // releases.
            if (releases == null || releases.isEmpty()) {
                throw new InternalServiceException("No releases found in metadata file");
            }
            log.info("Successfully loaded {} releases from metadata file", releases.size());
            return releases;
        } catch (Exception ex) {
            String errorMessage = String.format("Failed to load release metadata from file: %s", RELEASE_METADATA_FILE);
            log.error(errorMessage, ex);
            throw new InternalServiceException(errorMessage, ex);
        }
    }

    /**
     * Determines if a component needs conversion to rebranded values.
     * Returns true if the component is managed by the fleet LCM or requires automated install.
     *
     * @param productVersion The product version to check
     * @return true if the component should be converted to rebranded values
     */
    private static boolean shouldConvertComponent(ProductVersion productVersion) {
        // The lifecycle owner is compared against the enum constant's name string, so it must
        // match exactly and is case-sensitive.
        return ComponentType.VCF_FLEET_LCM.name().equals(productVersion.getLifecycleManagedBy())
                || Boolean.TRUE.equals(productVersion.getAutomatedInstall());
    }

    /**
     * Collects all component names from ProductVersion objects in SKU BOMs
     * that meet the criteria for conversion (LCM-managed or automated install).
     *
     * @param skus Collection of SkuBomDetails to scan
     * @return Set of component names that qualify for conversion
     */
    private static Set<String> collectQualifyingComponentNamesFromSkus(Collection<SkuBomDetails> skus) {
        // Null and empty inputs give an immutable empty set. The caller then keeps no main-BOM
        // entries.
        if (skus == null || skus.isEmpty()) {
            return Collections.emptySet();
        }

        return skus.stream()
                .filter(Objects::nonNull)
                .filter(sku -> !CollectionUtils.isEmpty(sku.getBom()))
                .flatMap(sku -> sku.getBom().stream())
                .filter(Objects::nonNull)
                .filter(ReleaseMetadataProvider::shouldConvertComponent)
                .map(ProductVersion::getName)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    /**
     * Converts all component names in the external release to use rebranded enum values,
     * using the component mapping derived from the matching metadata release.
     * Updates all usages in: bom, sku.bom, and upgradeOrder.
     * SKU component names are collected and used to filter main BOM components.
     * The release is modified in place.
     *
     * @param metadataRelease The matching release from the metadata file
     * @param release The external release to convert
     */
    private static void convertComponentsToRebrandedValues(Release metadataRelease, Release release) {
        // Collect all component names from the release for mapping
        List<String> componentNames = metadataRelease.getBom().stream()
                .map(ProductVersion::getName)
                .collect(Collectors.toList());


        // Convert component names to rebranded values using existing ComponentNameProvider logic
        Map<String, ComponentType> componentMapping = ComponentNameProvider.fetchComponentTypesFromRelease(metadataRelease, componentNames);
        // Keys are rebranded enum names, or the original name when no mapping exists. This is the
        // same form convertComponentName produces, so the lookup in
        // convertProductVersionToRebrandedValues matches. When two components share a key, the
        // first one in BOM order wins.
        Map<String, ProductVersion> metadataReleaseBomComponentMap = metadataRelease.getBom().stream().collect(Collectors.toMap(
                pv -> {
                    ComponentType type= componentMapping.get(pv.getName());
                    return type == null ? pv.getName() : type.name();
                },
                Function.identity(),
                (existing, replacement) -> existing // Keep existing value in case of duplicate keys
        ));

        // Pre-compute set of component names that have SKU BOMs and meet criteria for conversion
        // This prevents nested iteration when checking if the main BOM component should be retained
        Set<String> qualifyingComponentNames = (release.getSku() != null && !release.getSku().isEmpty())
                ? collectQualifyingComponentNamesFromSkus(release.getSku())
                : Collections.emptySet();
        // Qualifying names are converted to rebranded form before comparison, because the BOM
        // entries and upgrade order they are matched against are converted first.
        Set<String> qualifyingRebrandedNames = qualifyingComponentNames.stream()
                .map(name -> convertComponentName(name, componentMapping))
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        // Convert all productVersion objects to rebranded values first
        List<ProductVersion> allConvertedBom = release.getBom().stream()
                .map(productVersion -> convertProductVersionToRebrandedValues(productVersion, componentMapping, metadataReleaseBomComponentMap))
                .collect(Collectors.toList());

        // Filter the already-converted main BOM to only include components that
        // meet the conversion criteria in the SKU BOMs
        List<ProductVersion> convertedBom = allConvertedBom.stream()
                .filter(pv -> qualifyingRebrandedNames.contains(pv.getName()))
                .collect(Collectors.toList());

        // Convert component names in upgradeOrder
        String convertedUpgradeOrder = convertUpgradeOrderToRebrandedValues(release.getUpgradeOrder(), componentMapping, qualifyingRebrandedNames);

        // Convert component names in SKU boms
        if (!CollectionUtils.isEmpty(release.getSku())) {
            // SKUs are converted from the release's original SKU list. Null entries are dropped
            // here, so the null check in convertSkuBomDetailsToRebrandedValues is not reached from
            // this path.
            Collection<SkuBomDetails> convertedSkus = release.getSku().stream()
                    .filter(Objects::nonNull)
                    .map(skuBomDetails -> convertSkuBomDetailsToRebrandedValues(skuBomDetails, componentMapping, metadataReleaseBomComponentMap))
                    .collect(Collectors.toList());
            release.setSku(convertedSkus);
        }

        // Update the release
        release.setBom(convertedBom);
        release.setUpgradeOrder(convertedUpgradeOrder);
        log.info("completed updating");

    }


    /**
     * Converts a ProductVersion object to use rebranded component values.
     * Used for both SKU BOMs and main BOM conversions.
     * Only converts fields that have life cycle management and release workflow meaning:
     * - name: converted via the component mapping
     * - dependencies: upgradeDependencies and deploymentDependencies lists (component names converted)
     * - upgradeUserInputRequired and updatedBy: taken from the matching metadata release component
     * All other fields are preserved as-is.
     *
     * @param productVersion         The product version to convert
     * @param componentMapping       Mapping from unbranded names to rebranded enum names
     * @param metadataReleaseBomComponentMap  A mapping from component name (enum or original) to its corresponding ProductVersion
     * @return Product version with rebranded values
     */
    private static ProductVersion convertProductVersionToRebrandedValues(
            ProductVersion productVersion,
            Map<String, ComponentType> componentMapping,
            Map<String, ProductVersion> metadataReleaseBomComponentMap) {
        String rebrandedName = convertComponentName(productVersion.getName(), componentMapping);

        // A null result means the external component has no counterpart in the metadata release.
        // The two fields below then fall back to false and an empty string.
        ProductVersion metadataReleaseComponent = metadataReleaseBomComponentMap.get(rebrandedName);


        // Convert dependencies only
        List<String> convertedUpgradeDependencies = productVersion.getUpgradeDependencies() != null
                ? productVersion.getUpgradeDependencies().stream()
                .map(dep -> convertComponentName(dep, componentMapping))
                .collect(Collectors.toList())
                : List.of();

        List<String> convertedDeploymentDependencies = productVersion.getDeploymentDependencies() != null
                ? productVersion.getDeploymentDependencies().stream()
                .map(dep -> convertComponentName(dep, componentMapping))
                .collect(Collectors.toList())
                : List.of();

        // Only modify fields with life cycle management and release workflow meaning
        return productVersion.toBuilder()
                .name(rebrandedName)
                .upgradeDependencies(convertedUpgradeDependencies)
                .deploymentDependencies(convertedDeploymentDependencies)
                .upgradeUserInputRequired(metadataReleaseComponent != null &&
                        Boolean.TRUE.equals(metadataReleaseComponent.getUpgradeUserInputRequired()))
                .updatedBy(metadataReleaseComponent == null ? "" : metadataReleaseComponent.getUpdatedBy())
                .build();
    }

    /**
     * Converts SKU BOM details to use rebranded component values.
     * Only components that meet the conversion criteria are kept in the SKU's BOM.
     *
     * @param skuBomDetails          The SKU BOM details to convert
     * @param componentMapping       Mapping from unbranded names to rebranded enum names
     * @param metadataReleaseBomComponentMap  A mapping from component name (enum or original) to its corresponding ProductVersion
     * @return SKU BOM details with rebranded values
     */
    private static SkuBomDetails convertSkuBomDetailsToRebrandedValues(
            SkuBomDetails skuBomDetails,
            Map<String, ComponentType> componentMapping,
            Map<String, ProductVersion> metadataReleaseBomComponentMap) {

        if (skuBomDetails == null) {
            log.warn("Skipping SKU conversion - skuBomDetails is null");
            return skuBomDetails;
        }

        if (CollectionUtils.isEmpty(skuBomDetails.getBom()) || CollectionUtils.isEmpty(componentMapping)) {
            log.warn("Skipping SKU '{}' conversion - BOM is empty: {}, component mapping is empty: {}",
                    skuBomDetails.getName(),
                    CollectionUtils.isEmpty(skuBomDetails.getBom()),
                    CollectionUtils.isEmpty(componentMapping));
            // With an empty BOM or an empty mapping, the SKU is returned unchanged. Its BOM is
            // then neither filtered by shouldConvertComponent nor renamed.
            return skuBomDetails;
        }

        // Convert each product version in the SKU's BOM using the shared logic with the map
        List<ProductVersion> convertedBom = skuBomDetails.getBom().stream()
                .filter(ReleaseMetadataProvider::shouldConvertComponent)
                .peek(bom -> log.info("filteting bom {}", bom))
                .map(productVersion -> convertProductVersionToRebrandedValues(productVersion, componentMapping, metadataReleaseBomComponentMap))
                .collect(Collectors.toList());

        log.debug("Converted SKU '{}' BOM with {} components to rebranded names",
                skuBomDetails.getName(), convertedBom.size());

        return skuBomDetails.toBuilder()
                .bom(convertedBom)
                .build();
    }


    /**
     * Converts component names in upgradeOrder string.
     * Splits on comma, converts each component name, filters out components that don't meet conversion criteria,
     * and rejoins.
     *
     * @param upgradeOrder           Comma-separated string of component names
     * @param componentMapping       Mapping from unbranded names to rebranded enum names
     * @param filteredComponentNames Set of rebranded component names that meet conversion criteria
     * @return Comma-separated string with rebranded component names, only including valid components
     */
    private static String convertUpgradeOrderToRebrandedValues(
            String upgradeOrder,
            Map<String, ComponentType> componentMapping,
            Set<String> filteredComponentNames) {
        // Null and blank orders are returned unchanged rather than normalized to an empty string.
        if (upgradeOrder == null || upgradeOrder.trim().isEmpty()) {
            return upgradeOrder;
        }
        // Each entry is trimmed, converted, then kept only if it is in the qualifying set. For
        // example, with mapping "x"→T and set {T}, "x , y" becomes "T". Empty tokens such as the
        // middle of "a,,b" are dropped because they are never in the set. Duplicates and their
        // order are kept.
        return Arrays.stream(upgradeOrder.split(","))
                .map(String::trim) // Remove any extra whitespace
                .map(componentName -> convertComponentName(componentName, componentMapping))
                .filter(filteredComponentNames::contains) // Filter out components that don't meet conversion criteria
                .collect(Collectors.joining(","));
    }


    /**
     * Helper method to convert a single component name using the computed component mapping.
     * Converts from unbranded name to rebranded name ONLY. If name doesn't exist, returns the original name unchanged.
     *
     * @param componentName The unbranded component name to convert
     * @param componentMapping Mapping from unbranded names to rebranded enum names
     * @return valid component name if the mapping exists, otherwise the original name
     */
    private static String convertComponentName(String componentName, Map<String, ComponentType> componentMapping) {
        // Null passes through, so null entries in dependency lists stay null.
        if (componentName == null) return null;
        ComponentType rebrandedComponent = componentMapping.get(componentName);
        // Unmapped names are returned unchanged. The result can therefore be either an enum name
        // or the external name.
        String converted = rebrandedComponent != null ? rebrandedComponent.name() : componentName;

        if (!componentName.equals(converted)) {
            log.debug("Converting component '{}' to '{}'", componentName, converted);
        }
        return converted;
    }

    // Finds the cached metadata release with the same version, or null if none matches
    private static Release convertComponentsToRebrandedValues(Release release) {
        // The match is by exact version equality, and the first cached release in file order wins.
        // The caller guarantees release.getVersion() is non-null.
        Release convertedRelease = CACHED_RELEASES.stream()
                .filter(loadedRelease -> release.getVersion().equals(loadedRelease.getVersion()))
                .findFirst().orElse(null);
        return convertedRelease;
    }

    /**
     * Converts a collection of external releases to use rebranded component enum values.
     * Releases without a matching metadata release are left unchanged.
     * Updates are applied to the provided releases in-place.
     *
     * @param releases Collection of external releases to convert
     * @param <T> Collection type of Release elements
     */
    public static <T extends Collection<Release>> void convertReleasesToRebrandedValues(T releases) {
        log.info("Converting {} external releases to use rebranded component enum values", releases.size());

        // A failure on one release is logged and the loop continues, so the final "Successfully
        // converted" message is logged even when some releases failed.
        releases.forEach(release -> {
            try {
                if (release.getVersion() != null) {
                    Release metadataRelease = convertComponentsToRebrandedValues(release);
                    // Releases whose version is null or absent from the metadata are left
                    // untouched.
                    if (metadataRelease != null) {
                        convertComponentsToRebrandedValues(metadataRelease, release);
                    }
                }
            } catch (Exception ex) {
                log.error("Failed to convert release {} version {} to rebranded values: {}",
                        release.getProduct(), release.getVersion(), ex.getMessage(), ex);
            }
        });

        log.info("Successfully converted all releases to rebranded component enum values");
    }

    /**
     * Converts a ProductVersionCatalog to use rebranded component enum values.
     * This replaces all component names in the patches map with ComponentType.XXX.name()
     * using the cached component mapping.
     *
     * @param productVersionCatalog The product version catalog to convert
     * @return Modified catalog with rebranded component names
     */
    public static ProductVersionCatalog convertProductVersionCatalogToRebrandedValues(ProductVersionCatalog productVersionCatalog) {
        log.info("Converting ProductVersionCatalog component names to rebranded values");

        // Null input is returned as is, with no new catalog built.
        if (productVersionCatalog == null || productVersionCatalog.getPatches() == null) {
            log.warn("ProductVersionCatalog or patches is null, returning as-is");
            return productVersionCatalog;
        }

        try {
            // Use cached component mapping
            Map<String, ComponentType> componentMapping = CACHED_COMPONENT_MAPPING;

            // When two source keys convert to the same rebranded name, the later one in the source
            // map's iteration order replaces the earlier one's patch list.
            Map<String, List<Patch>> convertedPatches = new HashMap<>();
            // Convert each component name in the patches map
            productVersionCatalog.getPatches().forEach((componentName, patches) -> {
                // This uses the mapping merged across all releases, not one matched by catalog
                // version.
                String rebrandedComponentName = convertComponentName(componentName, componentMapping);
                convertedPatches.put(rebrandedComponentName, patches);
                // A null key yields a null rebranded name, and the equals call then throws
                // NullPointerException. The catch below returns the original catalog.
                if (!componentName.equals(rebrandedComponentName)) {
                    log.debug("Converted PVC component key '{}' to '{}'", componentName, rebrandedComponentName);
                }
            });
            // Build the modified catalog
            ProductVersionCatalog updatedCatalog = ProductVersionCatalog.builder()
                    .version(productVersionCatalog.getVersion())
                    .sequenceNumber(productVersionCatalog.getSequenceNumber())
                    .creationTime(productVersionCatalog.getCreationTime())
                    .publishedTime(productVersionCatalog.getPublishedTime())
                    .patches(convertedPatches)
                    .build();

            log.info("Successfully converted ProductVersionCatalog with {} component patches",
                    convertedPatches.size());

            return updatedCatalog;

        } catch (Exception ex) {
            log.error("Failed to convert ProductVersionCatalog to rebranded values: {}", ex.getMessage(), ex);
            // On any failure the input catalog is returned unconverted, so callers cannot tell
            // that conversion failed from the return value alone.
            return productVersionCatalog; // Return original on error
        }
    }

    /**
     * Creates a unified component name mapping from all provided releases.
     * This aggregates component mappings from each release to create a comprehensive
     * mapping from external unbranded names to rebranded ComponentType enum values.
     *
     * @param releases List of releases to extract component mappings from
     * @return Unified mapping from external component names to ComponentType enums
     */
    private static Map<String, ComponentType> createUnifiedComponentMapping(List<Release> releases) {
        Map<String, ComponentType> unifiedMapping = new HashMap<>();

        // Releases are processed in file order. A release that throws, for example one with a null
        // BOM, contributes nothing and does not stop the others.
        releases.forEach(release -> {
            try {
                log.debug("Processing component mapping for release {}", release.getVersion());

                // Extract component names from the release BOM
                List<String> componentNames = release.getBom().stream()
                        .map(ProductVersion::getName)
                        .collect(Collectors.toList());

                // Get component mappings for this release
                Map<String, ComponentType> releaseMapping = ComponentNameProvider.fetchComponentTypesFromRelease(release, componentNames);

                // Add all mappings to the unified map (later releases override earlier ones)
                unifiedMapping.putAll(releaseMapping);

                log.debug("Added {} component mappings from release {} version {}",
                        releaseMapping.size(), release.getProduct(), release.getVersion());

            } catch (Exception ex) {
                log.warn("Failed to extract component mappings from release {} version {}: {}",
                        release.getProduct(), release.getVersion(), ex.getMessage());
            }
        });

        log.debug("Created unified component mapping with {} entries", unifiedMapping.size());
        return unifiedMapping;
    }
}
