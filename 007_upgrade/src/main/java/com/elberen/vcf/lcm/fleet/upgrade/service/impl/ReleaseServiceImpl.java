/*
 * Serves release data for fleet upgrades: it reads releases from the unified release manifest,
 * narrows each release BOM to the components of an SKU, keeps releases inside a version window,
 * and expands each BOM entry into every PVC catalog version that leniently matches it. The SKU
 * comes from InventoryService unless a caller passes one; when the inventory lookup fails, getSku
 * yields null and SKU filtering is skipped. Version windows come either from the configured
 * min/max properties or from inventory components through computeMinReleaseVersion and
 * computeMaxReleaseVersion. buildReleasesWithComponentVersions fetches the catalogs once per call,
 * expands every release and sorts them newest first. Failures are wrapped in
 * FleetUpgradeServiceRestException, and already-wrapped ones are usually rethrown unchanged.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.impl;

import com.elberen.vcf.common.exception.InternalServiceException;
import com.elberen.vcf.common.lcm.service.ProductVersionCatalogService;
import com.elberen.vcf.common.lcm.service.UnifiedReleaseManifestService;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail;
import com.elberen.vcf.common.urm.ProductVersion;
import com.elberen.vcf.common.urm.Release;
import com.elberen.vcf.common.urm.SkuBomDetails;
import com.elberen.vcf.common.urm.UnifiedReleaseManifest;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.DepotMetadataRepository;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTarget;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component;
import com.elberen.vcf.lcm.fleet.upgrade.service.InventoryService;
import com.elberen.vcf.lcm.fleet.upgrade.service.ReleaseService;

import jakarta.validation.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Slf4j
@Service
@RequiredArgsConstructor
public class ReleaseServiceImpl implements ReleaseService {
    private final DepotMetadataRepository depotMetadataRepository;
    private final Validator validator;
    /**
     * Supplies the SKU, the component list used for the lower version bound and the VCF_FLEET_LCM
     * component used for the upper bound and for Fleet-managed lookups.
     */
    private final InventoryService inventoryService;
    /**
     * Returns catalog entries keyed by component name; getAllVersionsForComponent looks them up
     * with the BOM entry name as the key.
     */
    private final ProductVersionCatalogService productVersionCatalogService;
    private final UnifiedReleaseManifestService unifiedReleaseManifestService;

    /**
     * Lower bound for filterReleasesByVersionRange and the floor in computeMinReleaseVersion; it
     * is parsed on each use, so an unparseable value fails the calling request rather than
     * startup.
     */
    @Value("${vcf.fleetlcm.min.release.version:9.1.0.0}")
    private String minimumReleaseVersion;

    /**
     * Upper bound used only by filterReleasesByVersionRange; getTargetReleaseVersions takes its
     * upper bound from the inventory Fleet LCM component instead.
     */
    @Value("${vcf.fleetlcm.max.release.version:9.1.0.0}")
    private String maximumReleaseVersion;

    @Override
    public List<Release> getAllReleases() {
        // A null SKU from a failed inventory lookup makes applySkuFilteringToReleases return the
        // manifest releases with full BOMs.
        String sku = getSku();
        return getAllReleases(sku);
    }

    /**
     * Reads the manifest on every call and hands the releases to applySkuFilteringToReleases,
     * which replaces each BOM with its SKU-narrowed copy where possible.
     */
    private List<Release> getAllReleases(String sku) {

        UnifiedReleaseManifest unifiedReleaseManifest = unifiedReleaseManifestService.getUnifiedReleaseManifest();
        List<Release> unfilteredReleases = unifiedReleaseManifest.getReleases().stream().toList();
        return applySkuFilteringToReleases(unfilteredReleases, sku);
    }

    @Override
    public Optional<Release> getRelease(VMwareProductVersion releaseVersion) {
        // Uses the inventory SKU, so the returned release has its BOM narrowed the same way as
        // getAllReleases.
        return findRelease(releaseVersion, getSku());
    }

    /**
     * Matches with compareTo equal to zero rather than string equality, so version strings that
     * parse to equal versions still match, and the first such release wins; no match gives an
     * empty Optional. Any failure, including a manifest release whose version cannot be parsed, is
     * wrapped as releaseVersionsFailed.
     */
    private Optional<Release> findRelease(VMwareProductVersion releaseVersion, String sku) {
        try {
            List<Release> releases = getAllReleases(sku);

            Optional<Release> release = releases.stream()
                    .filter(r -> new VMwareProductVersion(r.getVersion()).compareTo(releaseVersion) == 0)
                    .findFirst();
            return release;
        } catch (Exception e) {
            log.error("Error retrieving release for version: {}", releaseVersion, e);
            throw FleetUpgradeServiceRestException.releaseVersionsFailed(e);
        }
    }

    @Override
    public Optional<Release> getRelease(VMwareProductVersion releaseVersion, String sku) {
        // A null version yields an empty Optional instead of reaching findRelease, where the
        // comparison would throw.
        if (releaseVersion == null) {
            log.warn("Release version is null, returning empty");
            return Optional.empty();
        }

        // The release is looked up without the inventory SKU filter, so the given SKU narrows the
        // full BOM.
        Optional<Release> releaseOpt = findRelease(releaseVersion, "");
        if (releaseOpt.isEmpty()) {
            return releaseOpt;
        }

        Release release = releaseOpt.get();

        try {

            // When the SKU narrows the BOM to nothing, or filtering throws, the caller gets the
            // release with its full BOM rather than an empty one.
            Collection<ProductVersion> filteredBom = filterBomBySku(release, sku);

            if (CollectionUtils.isEmpty(filteredBom)) {
                log.warn("SKU filtering resulted in empty BOM for release {} with SKU '{}', returning full BOM",
                        release.getVersion(), sku);
                return releaseOpt;
            }

            // toBuilder keeps every other release field; only the BOM is replaced.
            Release filteredRelease = release.toBuilder()
                    .bom(filteredBom)
                    .build();

            return Optional.of(filteredRelease);
        } catch (Exception e) {
            log.error("Error filtering release BOM by SKU for version: {} with SKU: {}. Returning full BOM as fallback: {}",
                    releaseVersion, sku, e.getMessage(), e);
            return releaseOpt;
        }
    }

    @Override
    public List<Release> getApplicableFutureRelease(UpgradePlanTarget upgradePlanTarget) {
        return null;
    }

    @Override
    public Map<ComponentType, VMwareProductVersion> getLatestAvailablePatch(VMwareProductVersion releaseVersion) {
        return null;
    }

    /**
     * Returns releases whose version lies inclusively between the inventory-derived minimum and
     * the release version of the installed Fleet LCM, each with its BOM expanded to all matching
     * catalog versions, newest release first.
     */
    @Override
    public List<Release> getTargetReleaseVersions() {
        log.debug("Getting target release versions with min/max constraints");

        // Both bounds are computed before the try block; each method already throws
        // targetReleasesFailed on its own, so those errors reach the caller unwrapped.
        VMwareProductVersion minReleaseVersion = computeMinReleaseVersion();
        VMwareProductVersion maxReleaseVersion = computeMaxReleaseVersion();
        log.debug("Getting target release versions with min: {} and max: {}", minReleaseVersion, maxReleaseVersion);

        try {
            List<Release> baseReleases = getAllReleases();
            log.debug("Retrieved {} base releases from URM", baseReleases.size());

            List<Release> filteredBaseReleases = baseReleases.stream()
                    .filter(release -> {
                        // An unparseable release version throws here and ends in the generic catch
                        // as targetReleasesFailed, unlike filterReleasesByVersionRange, which only
                        // excludes such a release.
                        VMwareProductVersion releaseVersion = new VMwareProductVersion(release.getVersion());
                        return releaseVersion.compareTo(minReleaseVersion) >= 0 &&
                                releaseVersion.compareTo(maxReleaseVersion) <= 0;
                    })
                    .collect(Collectors.toList());

            log.debug("Filtered to {} target base releases (between short versions {} and {})",
                    filteredBaseReleases.size(), minReleaseVersion, maxReleaseVersion);

            if (filteredBaseReleases.isEmpty()) {
                log.debug("No releases match the target version criteria");
                return List.of();
            }

            // Expansion happens before the Fleet LCM entries are removed, so the catalog lookup
            // runs for them too but the result is then discarded.
            List<Release> componentReleaseVersions = buildReleasesWithComponentVersions(filteredBaseReleases);

            // Strips every VCF_FLEET_LCM entry from each expanded BOM, so these target releases
            // never list Fleet LCM versions; getFleetLcmTargetReleaseVersions keeps them.
            componentReleaseVersions = componentReleaseVersions.stream()
                    .map(release -> release.toBuilder()
                            .bom(release.getBom().stream()
                                    .filter(productVersion ->
                                            !ComponentType.VCF_FLEET_LCM.name().equals(productVersion.getName()))
                                    .collect(Collectors.toList()))
                            .build())
                    .collect(Collectors.toList());


            log.debug("Found {} target releases with complete patch information", componentReleaseVersions.size());
            return componentReleaseVersions;

        } catch (FleetUpgradeServiceRestException e) {
            log.error("Error retrieving target release versions", e);
            throw e;
        } catch (Exception e) {
            log.error("Error retrieving target release versions", e);
            throw FleetUpgradeServiceRestException.targetReleasesFailed(e);
        }
    }

    @Override
    public List<Release> getAllReleaseVersions() {
        log.debug("Getting all release versions with complete patch information");

        // A null SKU here makes getAllReleaseVersionsByMaxVersion ask inventory a second time
        // before giving up on filtering.
        String sku = getSku();
        return getAllReleaseVersionsByMaxVersion(sku);
    }

    @Override
    public List<Release> getAllReleaseVersions(String sku) {
        try {
            // The helper already wraps its own failures, so normally only the first catch runs and
            // rethrows unchanged.
            List<Release> baseReleases = getAllReleaseVersionsByMaxVersion(sku);
            log.debug("Retrieved {} base releases from URM", baseReleases);
            return baseReleases;
        } catch (FleetUpgradeServiceRestException e) {
            log.error("Error getting component release versions", e);
            throw e;
        } catch (Exception e) {
            log.error("Error getting component release versions", e);
            throw FleetUpgradeServiceRestException.releaseVersionsFailed(e);
        }
    }

    /**
     * A null SKU falls back to the inventory SKU, while an empty string is passed through and
     * disables SKU filtering entirely. The version window here comes from the configured
     * properties, not from inventory.
     */
    private List<Release> getAllReleaseVersionsByMaxVersion(String sku) {
        try {
            String skuToUse = sku != null ? sku : getSku();
            List<Release> baseReleases = getAllReleases(skuToUse);
            log.debug("Retrieved {} base releases from URM", baseReleases.size());

            baseReleases = filterReleasesByVersionRange(baseReleases);
            log.debug("Filtered to {} releases in version range (min={}, max={})",
                    baseReleases.size(), minimumReleaseVersion, maximumReleaseVersion);

            List<Release> componentReleaseVersions = buildReleasesWithComponentVersions(baseReleases);
             log.debug("Returning {} component releases with complete version information", componentReleaseVersions.size());
            return componentReleaseVersions;
        } catch (FleetUpgradeServiceRestException e) {
            log.error("Error getting component release versions", e);
            throw e;
        } catch (Exception e) {
            log.error("Error getting component release versions", e);
            throw FleetUpgradeServiceRestException.releaseVersionsFailed(e);
        }
    }

    private List<Release> filterReleasesByVersionRange(List<Release> releases) {
        // Both properties are parsed on each call; a parse failure propagates and is wrapped by
        // the caller as releaseVersionsFailed.
        VMwareProductVersion minVersion = new VMwareProductVersion(minimumReleaseVersion);
        VMwareProductVersion maxVersion = new VMwareProductVersion(maximumReleaseVersion);

        return releases.stream()
                .filter(release -> isReleaseInVersionRange(release, minVersion, maxVersion))
                .collect(Collectors.toList());
    }

    /**
     * Both bounds are inclusive, and a null maximum means no upper bound. Blank or unparseable
     * release versions are excluded with a warning instead of failing the whole list.
     */
    private boolean isReleaseInVersionRange(Release release, VMwareProductVersion minVersion, VMwareProductVersion maxVersion) {
        if (StringUtils.isBlank(release.getVersion())) {
            log.warn("Release has blank version, excluding: {}", release);
            return false;
        }

        try {
            VMwareProductVersion releaseVersion = new VMwareProductVersion(release.getVersion());

            if (releaseVersion.compareTo(minVersion) < 0) {
                return false;
            }

            if (maxVersion != null && releaseVersion.compareTo(maxVersion) > 0) {
                return false;
            }

            return true;
        } catch (Exception e) {
            log.warn("Invalid release version format: {}, excluding release: {}", release.getVersion(), release, e);
            return false;
        }
    }

    /**
     * Builds component releases with complete information including the available patches for each component,
     * sorted newest release first.
     */
    private List<Release> buildReleasesWithComponentVersions(List<Release> baseReleases)
            throws InternalServiceException {

        // The catalogs are fetched once and shared by every release being expanded in this call.
        Map<String, List<ProductVersionCatalogDetail>> pvcCatalogs =
                productVersionCatalogService.getProductVersionCatalogs();
        log.debug("Retrieved PVC catalogs for {} product types", pvcCatalogs.size());

        // An empty catalog stops the request with pvcDataUnavailable, because every BOM entry
        // would otherwise expand to nothing.
        if (pvcCatalogs == null || pvcCatalogs.isEmpty()) {
            throw FleetUpgradeServiceRestException.pvcDataUnavailable();
        }

        List<Release> releasesWithPatches = addComponentReleaseVersions(baseReleases, pvcCatalogs);

        // Compares v2 to v1 to get descending order; versions are re-parsed on each comparison, so
        // an unparseable release version fails the sort.
        return releasesWithPatches.stream()
                .sorted((r1, r2) -> {
                    VMwareProductVersion v1 = new VMwareProductVersion(r1.getVersion());
                    VMwareProductVersion v2 = new VMwareProductVersion(r2.getVersion());
                    return v2.compareTo(v1);
                })
                .collect(Collectors.toList());
    }
    /**
     * Adds component release versions to each base release.
     */
    private List<Release> addComponentReleaseVersions(List<Release> baseReleases,
                                                      Map<String, List<ProductVersionCatalogDetail>> pvcCatalogs) {

        // Produces one enriched release per base release, in the same order; sorting happens
        // afterwards in buildReleasesWithComponentVersions.
        return baseReleases.stream()
                .map(release -> buildReleaseWithAllComponentVersions(release, pvcCatalogs))
                .collect(Collectors.toList());
    }

    /**
     * Builds a component release by enriching the original BOM with all available versions for each component.
     * For each ProductVersion in the base release BOM, adds the PVC versions of that component type that
     * leniently match the base version.
     */
    private Release buildReleaseWithAllComponentVersions(Release baseRelease,
                                                         Map<String, List<ProductVersionCatalogDetail>> pvcCatalogs) {

        log.debug("Building release {} with all component versions", baseRelease.getVersion());

        // The BOM is replaced entirely by the expanded list, so a component with no catalog
        // entries, or with none that match, drops out. For example, BOM {A 1.0, B 2.0} with
        // catalog A = {1.0, 1.0.1}, both matching, and no B key becomes {A 1.0.1, A 1.0}.
        Collection<ProductVersion> allComponentVersions = buildAllComponentVersions(baseRelease.getBom(), pvcCatalogs);

        Release releaseWithAllVersions = baseRelease.toBuilder()
                .bom(new ArrayList<>(allComponentVersions))
                .build();

        // The two sizes differ whenever a component expands to several versions or drops out for
        // lack of catalog matches.
        log.debug("Built release {} - original BOM size: {}, complete BOM size: {}",
                baseRelease.getVersion(),
                baseRelease.getBom().size(),
                allComponentVersions.size());

        return releaseWithAllVersions;
    }

    /**
     * Builds a complete list of ProductVersions by expanding each BOM entry into one entry per matching
     * PVC version of that component, newest first. Entries with an invalid version are skipped.
     */
    private Collection<ProductVersion> buildAllComponentVersions(Collection<ProductVersion> baseBom,
                                                                 Map<String, List<ProductVersionCatalogDetail>> pvcCatalogs) {

        Collection<ProductVersion> allComponentVersions = new ArrayList<>();

        // Output keeps BOM order by component, and within each component lists its versions newest
        // first.
        for (ProductVersion bomEntry : baseBom) {
            String componentType = bomEntry.getName();
            VMwareProductVersion baseVersion;
            try {
                // Only IllegalArgumentException from parsing is caught; any other exception from
                // the constructor ends the whole expansion.
                baseVersion = new VMwareProductVersion(bomEntry.getVersion());
            } catch (IllegalArgumentException e) {
                log.warn("Invalid base version format '{}' for component '{}', skipping: {}",
                        bomEntry.getVersion(), componentType, e.getMessage());
                continue;
            }

            List<VMwareProductVersion> allVersions = getAllVersionsForComponent(componentType, baseVersion, pvcCatalogs);


            for (VMwareProductVersion version : allVersions) {
                // Create a new ProductVersion with the specific version
                ProductVersion componentVersion = bomEntry.toBuilder()
                        .version(version.toString())
                        .build();
                allComponentVersions.add(componentVersion);
            }
        }
        return allComponentVersions;
    }

    private List<VMwareProductVersion> getAllVersionsForComponent(
            String componentType,
            VMwareProductVersion baseVersion,
            Map<String, List<ProductVersionCatalogDetail>> pvcCatalogs) {

        List<VMwareProductVersion> allVersions = new ArrayList<>();

        // The lookup is an exact string match between the BOM entry name and the catalog key; a
        // missing key leaves the list empty.
        List<ProductVersionCatalogDetail> pvcEntries = pvcCatalogs.get(componentType);

        if (pvcEntries != null && !pvcEntries.isEmpty()) {
            // Every catalog string for the component is parsed; one that cannot be parsed throws
            // out of this stream and fails the request through the callers' catch blocks.
            List<VMwareProductVersion> matchingPatchVersions = pvcEntries.stream()
                    .map(ProductVersionCatalogDetail::getProductVersion)
                    .map(versionStr -> new VMwareProductVersion(versionStr))
                    .filter(Objects::nonNull)
                    .filter(pvcVersion -> baseVersion.lenientEquals(pvcVersion))
                    .collect(Collectors.toList());

            // If the catalog lacks the exact BOM version, this is only logged; the BOM version is
            // not added back, so the expanded BOM may omit it.
            if (!matchingPatchVersions.contains(baseVersion)) {
                log.error("Missing base version from pvc {} for component type {}", baseVersion, componentType);
            }

            allVersions.addAll(matchingPatchVersions);

            log.debug("Added {} matching patch versions for component type {} (base: {})",
                    matchingPatchVersions.size(), componentType, baseVersion);
        }

        // distinct drops duplicate catalog entries, and reverse natural order puts the newest
        // version first.
        return allVersions.stream().distinct()
                .sorted(Comparator.reverseOrder())
                .collect(Collectors.toList());
    }

    /**
     * Keeps releases whose short version is at least the release version of the given Fleet LCM
     * version, with no upper bound and without removing Fleet LCM entries. A null argument throws
     * inside the try block, so it is reported as targetReleasesFailed like every other failure
     * here, including pvcDataUnavailable.
     */
    @Override
    public List<Release> getFleetLcmTargetReleaseVersions(VMwareProductVersion currentFleetLcmVersion) {
        try {
            List<Release> baseReleases = getAllReleases();
            log.debug("Current Fleet LCM versions: {}, Retrieved {} base releases from URM", currentFleetLcmVersion, baseReleases.size());

            // Keep releases whose short version is at least the release version of the current Fleet LCM
            VMwareProductVersion currentVcfVersion = currentFleetLcmVersion.toReleaseVersion();
            List<Release> eligibleReleases = baseReleases.stream()
                    .filter(release -> {
                        VMwareProductVersion releaseVersion = new VMwareProductVersion(release.getVersion());
                        return releaseVersion.toShortVersion().compareTo(currentVcfVersion) >= 0;
                    })
                    .collect(Collectors.toList());

            if (eligibleReleases.isEmpty()) {
                log.debug("No releases match the Fleet LCM target version criteria");
                return List.of();
            }

            List<Release> releasesWithAllComponentVersions = buildReleasesWithComponentVersions(eligibleReleases);
            log.debug("Found {} Fleet LCM target releases with complete component patch information", releasesWithAllComponentVersions.size());
            return releasesWithAllComponentVersions;

        } catch (Exception e) {
            log.error("Error retrieving Fleet LCM target versions", e);
            throw FleetUpgradeServiceRestException.targetReleasesFailed(e);
        }
    }

    /**
     * Uses the lowest parseable version among inventory components, raised to the configured
     * minimum when it is lower, and converts the result with toReleaseVersion. With no components,
     * or none parseable, the configured minimum is returned.
     */
    @Override
    public VMwareProductVersion computeMinReleaseVersion() {
        log.debug("Calculating minimum release version");

        try {
            List<Component> components = inventoryService.getComponents();
            VMwareProductVersion defaultMinVersion = new VMwareProductVersion(minimumReleaseVersion);

            if (components == null || components.isEmpty()) {
                log.warn("No components found in inventory, using min version constant: {}", defaultMinVersion);
                return defaultMinVersion;
            }
            Optional<VMwareProductVersion> minComponentVersion = components.stream()
                    .map(component -> {
                        // An unparseable component version is logged and mapped to null, then
                        // dropped, so one bad component cannot fail the calculation.
                        try {
                            return new VMwareProductVersion(component.getVersion());
                        } catch (Exception e) {
                            log.warn("Invalid version format for component {}: {}",
                                    component.getId(), component.getVersion());
                            return null;
                        }
                    })
                    .filter(Objects::nonNull)
                    .min(Comparator.naturalOrder());
            if (!minComponentVersion.isPresent()) {
                log.warn("No valid component versions found, using configured minimum version: {}", defaultMinVersion);
                return defaultMinVersion;
            }
            // Takes the larger of the two: with components at X and Y, X lower than Y, and
            // configured minimum M, the result is X when X is at least M, otherwise M.
            VMwareProductVersion calculatedMinRelease = minComponentVersion.get().compareTo(defaultMinVersion) >= 0 ?
                    minComponentVersion.get() : defaultMinVersion;

            log.debug("Calculated minimum release version: {} (min component: {}, configured minimum: {})",
                    calculatedMinRelease, minComponentVersion.get(), defaultMinVersion);
            return calculatedMinRelease.toReleaseVersion();
        } catch (Exception e) {
            log.error("Error calculating minimum release version", e);
            throw FleetUpgradeServiceRestException.targetReleasesFailed(e);
        }
    }

    @Override
    public VMwareProductVersion computeMaxReleaseVersion() {
        log.debug("Computing maximum release version which maps to VCF_FLEET_LCM version from inventory");
        try {
            // Only the first component the collection yields is used; with several Fleet LCM
            // components, the choice depends on the collection's iteration order.
            Collection<Component> fleetLcmComponents = inventoryService.getComponentsByType(ComponentType.VCF_FLEET_LCM);

            if (fleetLcmComponents.isEmpty()) {
                // This exception is itself caught below and reaches the caller wrapped as
                // targetReleasesFailed.
                throw FleetUpgradeServiceRestException.couldNotFindFleetLcmComponentInInventory();
            }

            Component fleetLcmComponent = fleetLcmComponents.iterator().next();
            String fleetLcmVersion = fleetLcmComponent.getVersion();

            log.debug("Found VCF_FLEET_LCM component with version: {}", fleetLcmVersion);
            return new VMwareProductVersion(fleetLcmVersion).toReleaseVersion();

        } catch (Exception e) {
            log.error("Error retrieving VCF_FLEET_LCM version from inventory", e);
            throw FleetUpgradeServiceRestException.targetReleasesFailed(e);
        }
    }

    /**
     * Finds the release matching the Fleet LCM's release version (already SKU-narrowed by
     * getRelease), applies the SKU filter again, and returns the component types whose BOM entries
     * are both lifecycle-managed and updated by VCF_FLEET_LCM. A missing release throws
     * releaseVersionsFailed.
     */
    @Override
    public List<ComponentType> getFleetManagedComponents(VMwareProductVersion currentFleetLcmVersion) {
        VMwareProductVersion fleetLcmReleaseVersion = currentFleetLcmVersion.toReleaseVersion();
        Optional<Release> release = getRelease(fleetLcmReleaseVersion);
        if (!release.isPresent()) {
            log.error("Error retrieving VCF_FLEET_LCM version from inventory {}", fleetLcmReleaseVersion);
            throw FleetUpgradeServiceRestException.releaseVersionsFailed();
        }

        // Unlike getSku, this call is not guarded, so an inventory failure here propagates to the
        // caller.
        String sku = inventoryService.getSku();
        // Filtering an already-filtered BOM with the same SKU keeps the same names, so the second
        // pass changes nothing in that case.
        Collection<ProductVersion> productVersions = filterBomBySku(release.get(), sku);
        log.debug("Fetching fleet components for sku {}", sku);

        return productVersions.stream()
                .filter(bom -> ComponentType.VCF_FLEET_LCM.name().equals(bom.getLifecycleManagedBy()) &&
                        ComponentType.VCF_FLEET_LCM.name().equals(bom.getUpdatedBy()))
                .map(productVersion -> {
                    try {
                        // BOM names that are not ComponentType constants map to null and are
                        // dropped; duplicate BOM names would yield duplicate types.
                        return ComponentType.valueOf(productVersion.getName());
                    } catch (IllegalArgumentException e) {
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * A null or empty SKU returns the list untouched. Per release, an empty filtered BOM or a
     * filtering error keeps the full BOM, so no release loses all its components.
     */
    private List<Release> applySkuFilteringToReleases(List<Release> releases, String sku) {
        log.debug("Applying SKU filtering with SKU: {}", sku);

        if (StringUtils.isEmpty(sku)) {
            log.debug("SKU is null or empty, returning releases without SKU filtering");
            return releases;
        }

        return releases.stream()
                .map(release -> {
                    try {
                        Collection<ProductVersion> filteredBom = filterBomBySku(release, sku);

                        if (CollectionUtils.isEmpty(filteredBom)) {
                            log.warn("SKU filtering resulted in empty BOM for release {}, keeping full BOM", release.getVersion());
                            return release;
                        }

                        return release.toBuilder()
                                .bom(filteredBom)
                                .build();
                    } catch (Exception e) {
                        log.error("Error filtering BOM for release {}, keeping full BOM: {}", release.getVersion(), e.getMessage());
                        return release;
                    }
                })
                .collect(Collectors.toList());
    }

    /**
     * Returns null on any inventory failure, which callers treat as "no SKU filtering".
     */
    private String getSku() {
        try {
            String sku = inventoryService.getSku();
            log.debug("Retrieved SKU from inventory: {}", sku);
            return sku;
        } catch (Exception e) {
            log.warn("Failed to retrieve SKU from inventory, proceeding without SKU filtering: {}", e.getMessage());
            return null;
        }
    }

    /**
     * The SKU matches SkuBomDetails names case-insensitively, and the first match wins. A null
     * release gives an empty list; a null or empty SKU, a release without SKU data or an unknown
     * SKU gives the full BOM.
     */
    private Collection<ProductVersion> filterBomBySku(Release release, String sku) {
        if (release == null) {
            log.warn("Release is null, returning empty list");
            return List.of();
        }

        if (StringUtils.isEmpty(sku)) {
            log.debug("SKU is null or empty, returning full release BOM without filtering");
            return release.getBom();
        }

        Collection<SkuBomDetails> skuCollection = release.getSku();

        if (CollectionUtils.isEmpty(skuCollection)) {
            log.warn("Release {} has no SKU information, returning full BOM", release.getVersion());
            return release.getBom();
        }

        Optional<SkuBomDetails> matchingSku = skuCollection.stream()
                .filter(skuBomDetails -> sku.equalsIgnoreCase(skuBomDetails.getName()))
                .findFirst();

        if (matchingSku.isEmpty()) {
            log.warn("SKU '{}' not found in release {}, returning full BOM. Available SKUs: {}",
                    sku, release.getVersion(),
                    skuCollection.stream().map(SkuBomDetails::getName).collect(Collectors.toList()));
            return release.getBom();
        }

        // Only names are taken from the SKU BOM; an entry qualifies when it is lifecycle-managed
        // by VCF_FLEET_LCM or marked for automated install, and SKU-side versions are ignored.
        Set<String> qualifyingSkuComponentNames = matchingSku.get().getBom().stream()
                .filter(Objects::nonNull)
                .filter(skuPv -> ComponentType.VCF_FLEET_LCM.name().equals(skuPv.getLifecycleManagedBy()) ||
                        Boolean.TRUE.equals(skuPv.getAutomatedInstall()))
                .map(ProductVersion::getName)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        log.debug("SKU '{}' contains {} qualifying component names: {}",
                sku, qualifyingSkuComponentNames.size(), qualifyingSkuComponentNames);

        // Keeps release BOM entries whose name qualified. For example, SKU BOM {A managed by
        // VCF_FLEET_LCM, B automated install, C neither} applied to release BOM {A, B, C, D}
        // yields {A, B}.
        Collection<ProductVersion> skuFilteredBom = release.getBom().stream()
                .filter(productVersion -> qualifyingSkuComponentNames.contains(productVersion.getName()))
                .collect(Collectors.toList());

        log.debug("Filtered Release BOM from {} to {} components for SKU '{}'",
                release.getBom().size(), skuFilteredBom.size(), sku);

        return skuFilteredBom;
    }
}
