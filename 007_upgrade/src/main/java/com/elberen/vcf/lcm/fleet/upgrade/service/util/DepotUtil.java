/*
 * Builds depot access details and binary listings for components during an upgrade. For a depot
 * spec it resolves the SDDC LCM from inventory, derives the component depot URL from that LCM's
 * fleet depot FQDN through DepotBaseUtil, and pairs it with the depot certificate. It also picks
 * bundle binaries by metadata tag, such as the depot manifest. From the catalog map it assembles a
 * ComponentBinaryInfo that keeps entries matching a version and bundle type and maps each binary
 * to a relative download path and its known tags. Missing catalog data yields null and a missing
 * certificate yields an empty list, while a null SDDC LCM during certificate lookup throws.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.util;

import com.elberen.vcf.common.lcm.service.util.DepotBaseUtil;
import com.elberen.vcf.common.pvc.ProductBinary;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail;
import com.elberen.vcf.common.pvc.Tag;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.BinaryInfo;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.BinaryMetadata;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.BinaryTag;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.BundleTypeInfo;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ComponentBinaryInfo;
import com.elberen.vcf.lcm.fleet.api.v1.model.DepotSpec;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.FleetDepot;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.upgrade.service.InventoryService;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Slf4j
@Component
@RequiredArgsConstructor
public class DepotUtil {

    /**
     * Resolves an SDDC LCM record from its id when building a depot spec.
     */
    private final InventoryService inventoryService;
    /**
     * Builds the depot URL and binary paths from the FQDN, component type, version, bundle type
     * and catalog type.
     */
    private final DepotBaseUtil depotBaseUtil;

    /**
     * PATCH and INSTALL are the bundle types searched when the caller names none.
     */
    private static final String PATCH_BUNDLE_TYPE = "PATCH";
    private static final String INSTALL_BUNDLE_TYPE = "INSTALL";

    public URI getComponentDepotUrl(SddcLcm sddcLcm, final ComponentType componentType, final String desiredVersion, final String bundleType) {
        log.debug("Fetching depot url for componentType {} desiredVersion {} and bundleType {}", componentType, desiredVersion, bundleType);

        // requireNonNull makes a missing fleet depot fail here with a NullPointerException, while
        // the certificate lookup tolerates a missing depot.
        String depotServiceFqdn = Objects.requireNonNull(sddcLcm.getFleetDepot()).getFqdn();
        log.debug("Depot fqdn discovered from inventory: {}", depotServiceFqdn);

        return depotBaseUtil.getComponentDepotUrl(depotServiceFqdn, componentType, desiredVersion, bundleType);
    }

    public List<String> getFleetDepotCertificate(SddcLcm sddcLcm) {
        // A null SDDC LCM is a hard failure with its own exception, but a missing depot or blank
        // certificate returns an empty list, so callers get a spec without certificates.
        if (sddcLcm == null) {
            log.error("While retrieving the fleet depot certificate, SDDC LCM was found to be null");
            throw FleetUpgradeServiceRestException.sddcLcmIsNullWhileGettingDepotCert();
        }
        FleetDepot fleetDepot = sddcLcm.getFleetDepot();

        if (fleetDepot == null || StringUtils.isEmpty(fleetDepot.getCertificate())) {
            log.warn("No certificate was found for the fleet depot");
            return Collections.emptyList();
        }

        log.debug("Certificate found for fleet depot {} of SDDC LCM {}", fleetDepot.getFqdn(), sddcLcm.getFqdn());
        // The whole certificate string is returned as a single-element list and is not split into
        // separate certificates.
        return List.of(fleetDepot.getCertificate());
    }

    public DepotSpec buildDepotSpecForComponent(com.elberen.vcf.lcm.fleet.upgrade.model.component.Component component, String componentDesiredVersion, String bundleType) {
        // Convenience overload that takes the SDDC LCM id and type from a plan component.
        return buildDepotSpecForComponent(component.getSddcLcmId(), component.getType(), componentDesiredVersion, bundleType);
    }

    public DepotSpec buildDepotSpecForComponent(UUID sddcLcmId, ComponentType componentType, String componentDesiredVersion, String bundleType) {
        // The inventory lookup happens first, and a URL failure propagates before the certificate
        // is read.
        SddcLcm sddcLcm = inventoryService.getSddcLcmById(sddcLcmId);
        URI componentDepotUrl = getComponentDepotUrl(sddcLcm, componentType, componentDesiredVersion, bundleType);

        List<String> fleetDepotCertificate = getFleetDepotCertificate(sddcLcm);

        DepotSpec depotSpec = DepotSpec.builder()
                .url(componentDepotUrl)
                .certificate(fleetDepotCertificate)
                .build();

        log.debug("Built DepotSpec for component type {} with Depot URL {}", componentType, depotSpec.getUrl());
        return depotSpec;
    }

    /**
     * Returns empty for a null or empty list or a blank tag, skips null binaries and binaries
     * without metadata, and returns the first match in list order when several binaries carry the
     * tag.
     */
    public Optional<ProductBinary> getBinaryWithMetadataTag(List<ProductBinary> bundleBinaries, String tag) {
        if (CollectionUtils.isEmpty(bundleBinaries) || StringUtils.isBlank(tag)) {
            return Optional.empty();
        }

        return bundleBinaries.stream()
                .filter(Objects::nonNull)
                .filter(binary -> binary.getMetadata() != null)
                .filter(binary -> binary.getMetadata().stream()
                        .anyMatch(metadata -> tag.equals(metadata.getTag())))
                .findFirst();
    }

    public String getDepotManifestFile(List<ProductBinary> bundleBinaries) {
        // The tag is matched by the enum constant's name, and the result is null when no binary
        // carries it.
        Optional<ProductBinary> manifestBinary = getBinaryWithMetadataTag(bundleBinaries, Tag.DEPOT_MANIFEST.name());
        return manifestBinary.map(ProductBinary::getFileName).orElse(null);
    }

    public ComponentBinaryInfo getComponentBinaryInfo(
            Map<String, List<ProductVersionCatalogDetail>> productVersionCatalogs,
            ComponentType componentType, String desiredVersion, String bundleType,
            Map<String, String> componentPublicNamesMap) {

        log.debug("Getting component binary info for componentType {} desiredVersion {} bundleType {}", componentType, desiredVersion, bundleType);
        String componentTypeName = componentType.name();
        // A null or empty bundle type searches both PATCH and INSTALL; for example, "PATCH"
        // searches only PATCH. A whitespace-only value is not empty, so it is used as given.
        List<String> requestedBundleTypes = StringUtils.isEmpty(bundleType) ? List.of(PATCH_BUNDLE_TYPE, INSTALL_BUNDLE_TYPE) : List.of(bundleType);

        List<ProductVersionCatalogDetail> pvcList = productVersionCatalogs.get(componentTypeName);

        // An absent key and an empty list both return null, the same result as no match below, so
        // callers must treat null as "nothing available".
        if (CollectionUtils.isEmpty(pvcList)) {
            log.warn("No PVC data found for component type: {}", componentTypeName);
            return null;
        }

        // desiredVersion is dereferenced here, so it must be non-null, and it must equal the
        // catalog product version exactly.
        List<ProductVersionCatalogDetail> matchingPvcDetails = pvcList.stream()
                .filter(pvc -> desiredVersion.equals(pvc.getProductVersion()))
                .filter(pvc -> requestedBundleTypes.contains(pvc.getBundleType()))
                .collect(Collectors.toList());

        if (CollectionUtils.isEmpty(matchingPvcDetails)) {
            log.debug("No matching PVC details found for componentType={}, version={}, bundleTypes={}", componentTypeName, desiredVersion, requestedBundleTypes);
            return null;
        }

        // Produces one BundleTypeInfo per matching catalog entry; with no bundle type given and
        // both a PATCH and an INSTALL entry for the version, the result holds two bundle types.
        List<BundleTypeInfo> bundleTypeInfoList = matchingPvcDetails.stream()
                .map(pvc -> {
                    List<BinaryInfo> binaryInfoList;
                    // An entry with no binaries gets an empty list rather than null.
                    if (CollectionUtils.isEmpty(pvc.getBundleBinaries())) {
                        binaryInfoList = List.of();
                    } else {
                        binaryInfoList = pvc.getBundleBinaries().stream()
                                .map(binary -> createBinaryInfoWithPath(binary, componentType, pvc.getPvcType()))
                                .collect(Collectors.toList());
                    }

                    return BundleTypeInfo.builder()
                            .bundleType(pvc.getBundleType())
                            .binaries(binaryInfoList)
                            .build();
                })
                .collect(Collectors.toList());

        // The public name comes from the optional map and falls back to the enum name.
        String componentPublicName = getComponentPublicName(componentType, componentPublicNamesMap);

        ComponentBinaryInfo componentInfo = ComponentBinaryInfo.builder()
                .componentType(componentType)
                .componentPublicName(componentPublicName)
                .version(desiredVersion)
                .bundleTypes(bundleTypeInfoList)
                .build();

        log.debug("Retrieved binary info for componentType {} version {} with {} bundle types", componentType, desiredVersion, bundleTypeInfoList.size());
        return componentInfo;
    }

    /**
     * Creates a BinaryInfo object with the relative download URL path set.
     */
    private BinaryInfo createBinaryInfoWithPath(ProductBinary binary, ComponentType componentType,
                                                       ProductVersionCatalogDetail.PvcType pvcType) {
        // Construct the relative path using the helper method
        String downloadPath = depotBaseUtil.constructBinaryPath(binary.getFileName(), componentType, pvcType);

        // Convert metadata tags to BinaryMetadata, skipping unknown tags
        List<BinaryMetadata> metadataList = new ArrayList<>();
        // Null metadata leaves the list empty, and tags whose names are not BinaryTag constants
        // are logged and dropped, so the result can be shorter than the source metadata.
        if (binary.getMetadata() != null) {
            metadataList = binary.getMetadata().stream()
                    .map(metadata -> {
                        BinaryTag binaryTag;
                        try {
                            binaryTag = BinaryTag.valueOf(metadata.getTag());
                        } catch (IllegalArgumentException e) {
                            log.warn("Unknown tag value '{}'", metadata.getTag());
                            // The null marks an unknown tag and is removed by the nonNull filter
                            // below.
                            return null;
                        }
                        return BinaryMetadata.builder()
                                .tag(binaryTag)
                                .build();
                    })
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        }

        // The file name is copied unchanged, with the path built by DepotBaseUtil alongside it.
        return BinaryInfo.builder()
                .fileName(binary.getFileName())
                .relativeDownloadUrlPath(downloadPath)
                .metadata(metadataList)
                .build();
    }

    /**
     * Gets the public name for a component type.
     * If no map is provided or the component type is not found in the map,
     * returns the component type name itself as fallback.
     *
     * @param componentType The component type
     * @param componentPublicNamesMap Optional map of component types to their public names
     * @return The public name of the component, or the component type name as fallback
     */
    private String getComponentPublicName(ComponentType componentType, Map<String, String> componentPublicNamesMap) {
        // A null map, a missing key or a blank entry all fall back to the enum name; for example,
        // a map without the type's key returns the constant's name unchanged.
        if (componentPublicNamesMap != null) {
            String publicName = componentPublicNamesMap.get(componentType.name());
            if (StringUtils.isNotBlank(publicName)) {
                return publicName;
            }
        }
        return componentType.name();
    }
}
