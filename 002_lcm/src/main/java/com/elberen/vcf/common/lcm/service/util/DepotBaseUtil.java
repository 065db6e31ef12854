/*
 * Builds depot download URIs and relative paths for component binaries. getComponentDepotUrl asks
 * the catalog service for the component's catalog detail and picks the binary tagged as the depot
 * manifest, or else the first binary. It then chooses a path format by catalog type and fills in
 * the component's old name and the file name. Finally it builds the URI from the configured
 * protocol and the given host. The injected fields hold the protocol and the two path formats.
 */
package com.elberen.vcf.common.lcm.service.util;

import com.elberen.vcf.common.lcm.metadataprovider.ReleaseMetadataProvider;
import com.elberen.vcf.common.lcm.service.ProductVersionCatalogService;
import com.elberen.vcf.common.pvc.ProductBinary;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail;
import com.elberen.vcf.common.pvc.Tag;
import com.elberen.vcf.common.util.UriUtils;
import com.elberen.vcf.lcm.build.api.model.ComponentType;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Slf4j
@Component
@RequiredArgsConstructor
public class DepotBaseUtil {
    /**
     * Used as the URI scheme; defaults to https when the property is unset.
     */
    @Value("${fleet.depot.protocol:https}")
    private String depotProtocol;

    /**
     * Both %s slots are filled in order: the component's old PVC name first, then the binary file
     * name.
     */
    @Value("${fleet.depot.component.path.default:/PROD/COMP/%s/%s}")
    private String componentBasePathFormat;

    /**
     * Same two-slot layout as the default format, chosen when the catalog type is HOTPATCH.
     */
    @Value("${fleet.depot.component.path.hotpatch:/HOTPATCH/COMP/%s/%s}")
    private String componentHotpatchPathFormat;
    private final ProductVersionCatalogService productVersionCatalogService;


    /**
     * Returns a URI or throws and never returns null; a missing catalog entry or binary ends in a
     * RuntimeException.
     */
    public URI getComponentDepotUrl(String depotServiceFqdn,
                                     ComponentType componentType,
                                     String desiredVersion,
                                     String bundleType) {
        // Only null is rejected here, with a NullPointerException; a blank fqdn falls through to
        // the failure branch below.
        Objects.requireNonNull(depotServiceFqdn);
        log.debug("Fetching depot url for componentType {} desiredVersion {} and bundleType {}. Depot fqdn: {}",
                componentType, desiredVersion, bundleType, depotServiceFqdn);
        // Determine the path via PVC
        String binaryFilePath = null;
        Optional<ProductVersionCatalogDetail> componentPvcDetail = productVersionCatalogService.
                getProductCatalog(componentType.toString(), desiredVersion, bundleType );
        if (componentPvcDetail.isPresent()) {
            List<ProductBinary> bundleBinaries = componentPvcDetail.get().getBundleBinaries();
            if (bundleBinaries == null || bundleBinaries.isEmpty()) {
                log.error("No binaries found for componentType: {} desiredVersion: {} bundleType: {}",
                        componentType, desiredVersion, bundleType);
            } else {
                log.debug("Retrieving the tagged Depot Manifest File for componentType {} desiredVersion {} bundleType {}",
                        componentType, desiredVersion, bundleType);
                // Extracting depotManifest metadata tag
                binaryFilePath = getDepotManifestFile(bundleBinaries);
                if (StringUtils.isEmpty(binaryFilePath)) {
                    log.debug("Couldn't find the Depot Manifest file, defaulting to using the first file");
                    // Fallback when no binary carries the depot manifest tag; if this first file
                    // name is blank too, the check below still fails.
                    binaryFilePath = bundleBinaries.getFirst().getFileName();
                }
                log.debug("binary path discovered from PVC: {}", binaryFilePath);
            }
        } else {
            log.error("Product catalog detail not found for componentType: {} desiredVersion: {} bundleType: {}",
                    componentType, desiredVersion, bundleType);
        }

        // Construct the depot url: protocol://fqdn/pvcType/pvcComponent/file
        if (StringUtils.isNotBlank(depotServiceFqdn) && StringUtils.isNotBlank(binaryFilePath)) {
            try {
                ProductVersionCatalogDetail.PvcType pvcType = componentPvcDetail.get().getPvcType();
                // The switch has no default and covers both constants; a null type throws
                // NullPointerException. Example: HOTPATCH with file manifest.json yields
                // /HOTPATCH/COMP/<old name>/manifest.json.
                String rawPath = switch (pvcType) {
                    case PROD -> componentBasePathFormat;
                    case HOTPATCH -> componentHotpatchPathFormat;
                };
                String formattedPath = String.format(
                        rawPath,
                        ReleaseMetadataProvider.getPvcComponentOldName(componentType.toString()),
                        binaryFilePath
                );
                return UriUtils.buildUri(
                        depotProtocol,
                        depotServiceFqdn,
                        formattedPath,
                        null,
                        null
                );
            } catch (URISyntaxException e) {
                log.error("Failed to construct URI for depot url {}", e.getMessage(), e);
                // Wraps the checked exception so callers see the same unchecked failure type as
                // the missing-data branch.
                throw new RuntimeException("Invalid URI syntax for depot url", e);
            }
        } else {
            log.error("Cannot construct depot url, missing depot fqdn {} or binary path {}", depotServiceFqdn, binaryFilePath);
            throw new RuntimeException("Failed to build depot url");
        }
    }

    /**
     * Returns the file name of the first binary tagged as the depot manifest.
     *
     * @param bundleBinaries List of ProductBinary objects to search
     * @return The file name of the depot manifest binary, or null if none is tagged
     */
    public String getDepotManifestFile(List<ProductBinary> bundleBinaries) {
        // Matches on the enum constant's name, so a binary's tag must equal it exactly, case
        // included.
        Optional<ProductBinary> manifestBinary = getBinaryWithMetadataTag(bundleBinaries, Tag.DEPOT_MANIFEST.name());
        return manifestBinary.map(ProductBinary::getFileName).orElse(null);
    }

    public Optional<ProductBinary> getBinaryWithMetadataTag(List<ProductBinary> bundleBinaries, String tag) {
        if (CollectionUtils.isEmpty(bundleBinaries) || StringUtils.isBlank(tag)) {
            return Optional.empty();
        }

        // Null binaries and binaries with null metadata are skipped; results follow list order, so
        // of two tagged binaries the earlier one wins.
        return bundleBinaries.stream()
                .filter(Objects::nonNull)
                .filter(binary -> binary.getMetadata() != null)
                .filter(binary -> binary.getMetadata().stream()
                        .anyMatch(metadata -> tag.equals(metadata.getTag())))
                .findFirst();
    }

    /**
     * Builds only the path, without protocol or host, from the same formats; a blank file name
     * gives null.
     */
    public String constructBinaryPath(String binaryFileName, ComponentType componentType, ProductVersionCatalogDetail.PvcType pvcType) {
        if (StringUtils.isBlank(binaryFileName)) {
            return null;
        }
        
        // Determine the base path format based on pvcType
        String rawPath = switch (pvcType) {
            case PROD -> componentBasePathFormat;
            case HOTPATCH -> componentHotpatchPathFormat;
        };
        
        // Get component old name and format the path
        String componentOldName = ReleaseMetadataProvider.getPvcComponentOldName(componentType.toString());
        return String.format(rawPath, componentOldName, binaryFileName);
    }
}
