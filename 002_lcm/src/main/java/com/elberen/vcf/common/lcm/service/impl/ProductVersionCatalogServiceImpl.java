package com.elberen.vcf.common.lcm.service.impl;

import com.elberen.vcf.common.depotmetadata.DepotMetadataType;
import com.elberen.vcf.common.lcm.DepotMetadataPersistence;
import com.elberen.vcf.common.lcm.exception.ProductMetadataRestException;
import com.elberen.vcf.common.lcm.metadataprovider.ReleaseMetadataProvider;
import com.elberen.vcf.common.lcm.model.DepotMetadata;
import com.elberen.vcf.common.lcm.service.ProductVersionCatalogService;
import com.elberen.vcf.common.lcm.service.mapper.ProductVersionCatalogDetailMapper;
import com.elberen.vcf.common.lcm.service.validator.ProductVersionCatalogValidator;
import com.elberen.vcf.common.pvc.ProductVersionCatalog;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail;
import com.elberen.vcf.common.util.ObjectMapperUtils;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Component;

/**
 * Reads both catalog types from the database on every call and reparses them, so callers always
 * see the latest saved JSON without any cache to invalidate.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class ProductVersionCatalogServiceImpl implements ProductVersionCatalogService {

    private final DepotMetadataPersistence depotMetadataPersistence;

    private final ProductVersionCatalogValidator productVersionCatalogValidator;

    /**
     * Catalog JSON uses lowerCamelCase property names; reading it with another naming strategy
     * would leave fields unmapped.
     */
    private final ObjectMapper lowerCamelCaseObjectMapper =
            ObjectMapperUtils.createObjectMapper(PropertyNamingStrategies.LowerCamelCaseStrategy.INSTANCE);

    @Override
    public void saveProductVersionCatalog(String productVersionCatalogJsonData, DepotMetadataType pvcType) {
        // Validation runs before the save, so JSON that fails validation is never persisted.
        productVersionCatalogValidator.validatePVCJsonData(productVersionCatalogJsonData);
        saveDepotMetadata(productVersionCatalogJsonData, pvcType);
    }

    @Override
    public void saveProductVersionCatalogWithSignature(String productVersionCatalogJsonData, String productVersionCatalogSigBase64, DepotMetadataType pvcType) {
        // The signature is checked against the exact JSON string that is then stored, so the
        // stored text must not be altered between the check and the save.
        productVersionCatalogValidator.validatePVCJsonDataWithSignature(productVersionCatalogJsonData, productVersionCatalogSigBase64);
        saveDepotMetadata(productVersionCatalogJsonData, pvcType);
    }

    /**
     * Upserts by type: one row per catalog type, so a later save replaces the earlier JSON instead
     * of adding a second row.
     */
    private void saveDepotMetadata(String productVersionCatalogJsonData, DepotMetadataType pvcType) {
        DepotMetadata depotMetadata = depotMetadataPersistence.findByType(pvcType);
        if(depotMetadata != null) {
            depotMetadata.setJsonData(productVersionCatalogJsonData);
        } else {
            depotMetadata = DepotMetadata.builder()
                    .jsonData(productVersionCatalogJsonData)
                    .type(pvcType)
                    .build();
        }
        depotMetadataPersistence.save(depotMetadata);
    }

    /**
     * Retrieves and parses product version catalog from the database and
     * hot patch catalog DepotMetadata, and converts the product version catalog json into a merged productVersionCatalogDetailMap.
     * <p>
     * This method performs the following steps:
     * <ol>
     *   <li>Retrieves product version catalog metadata from the database</li>
     *   <li>Retrieves hot patch catalog metadata from the database</li>
     *   <li>Parses the JSON content into ProductVersionCatalog objects</li>
     *   <li>Converts component names in both catalogs to rebranded values</li>
     *   <li>Merges the product and hot patch catalogs into a single map</li>
     * </ol>
     * The returned map provides access to product version catalog entries organized by component type,
     * with each entry containing details about a specific patch or version of that component.
     * </p>
     *
     * @return merged product version catalog entries organized by component type
     * @throws ProductMetadataRestException if:
     *         <ul>
     *           <li>JSON parsing fails due to invalid format</li>
     *           <li>Component name conversion fails</li>
     *         </ul>
     */
    @Override
    public Map<String, List<ProductVersionCatalogDetail>> getProductVersionCatalogs() throws ProductMetadataRestException {
        log.info("Retrieving product version catalogs with component name rebranding");

        // Initialize variables for product and hot patch metadata
        String prodPvcJson = null;
        ProductVersionCatalog prodProductVersionCatalogFromDatabase = null;

        // Retrieve product metadata from database
        DepotMetadata pvcDepotMetadata = getPVCDepotMetadata(DepotMetadataType.PVC);
        // A missing row leaves the JSON null, and that catalog is then left out of the merge
        // rather than raising an error.
        if(pvcDepotMetadata != null) {
            prodPvcJson = pvcDepotMetadata.getJsonData();
        }

        String hotpatchPvcJson = null;
        ProductVersionCatalog hotpatchProductVersionCatalogFromDatabase = null;

        DepotMetadata hotpatchPvcDepotMetadata = getPVCDepotMetadata(DepotMetadataType.HOTPATCH_PVC);
        if(hotpatchPvcDepotMetadata != null) {
            hotpatchPvcJson = hotpatchPvcDepotMetadata.getJsonData();
        }

        // Parse hot patch catalog if available
        if(hotpatchPvcJson != null) {
            try {
                hotpatchProductVersionCatalogFromDatabase = lowerCamelCaseObjectMapper.readValue(hotpatchPvcJson, ProductVersionCatalog.class);
                // Rebranding runs only when there are patches; a catalog with an empty or null
                // patch map is still passed on unchanged.
                if(hotpatchProductVersionCatalogFromDatabase != null && MapUtils.isNotEmpty(hotpatchProductVersionCatalogFromDatabase.getPatches())) {
                    log.debug("Converting {} component patches to rebranded names", hotpatchProductVersionCatalogFromDatabase.getPatches().size());
                    hotpatchProductVersionCatalogFromDatabase = ReleaseMetadataProvider.convertProductVersionCatalogToRebrandedValues(hotpatchProductVersionCatalogFromDatabase);
                    log.debug("Successfully converted hotpatch product version catalog component names");
                } else {
                    log.warn("No patches found in hotpatch product version catalog");
                }
            } catch (final Exception e) {
                log.error("Error parsing hot patch product version catalog json: {}", e.getMessage(), e);
                // Any parse or rebrand failure aborts the whole read, even if the other catalog is
                // usable.
                throw ProductMetadataRestException.metadataNotFound(hotpatchPvcJson, e);
            }
        }

        // Parse product version catalog if available
        if(prodPvcJson != null) {
            try {
                // The production catalog is parsed after the hotpatch one, but the merge order
                // decides where its entries fall in each list, not this order.
                prodProductVersionCatalogFromDatabase = lowerCamelCaseObjectMapper.readValue(prodPvcJson, ProductVersionCatalog.class);
                if(prodProductVersionCatalogFromDatabase != null && MapUtils.isNotEmpty(prodProductVersionCatalogFromDatabase.getPatches())) {
                    log.debug("Converting {} component patches to rebranded names", prodProductVersionCatalogFromDatabase.getPatches().size());
                    prodProductVersionCatalogFromDatabase = ReleaseMetadataProvider.convertProductVersionCatalogToRebrandedValues(prodProductVersionCatalogFromDatabase);
                    log.debug("Successfully converted product version catalog component names");
                } else {
                    log.warn("No patches found in product version catalog");
                }
            } catch (final Exception e) {
                log.error("Error parsing product version catalog json: {}", e.getMessage(), e);
                throw ProductMetadataRestException.metadataNotFound(prodPvcJson, e);
            }
        }

        // Merge catalogs and convert to map format
        return ProductVersionCatalogDetailMapper.mergeProductVersionCatalogDetailMap(prodProductVersionCatalogFromDatabase, hotpatchProductVersionCatalogFromDatabase);
    }

    @Override
    public Optional<ProductVersionCatalogDetail> getProductCatalog(String productType, String productVersion, String bundleType) throws ProductMetadataRestException {
        Map<String, List<ProductVersionCatalogDetail>> productVersionCatalogs = getProductVersionCatalogs();
        // An unknown product type throws instead of returning empty, which keeps it distinct from
        // a known type with no matching entry.
        if (productVersionCatalogs.get(productType) == null) {
            throw ProductMetadataRestException.unsupportedComponentType(productType);
        }
        // Exact string match on version and bundle type; when production and hotpatch both match,
        // the production entry wins because it comes first.
        Optional<ProductVersionCatalogDetail> productVersionCatalogDetail =
                productVersionCatalogs.get(productType)
                        .stream()
                        .filter(pvc -> Objects.equals(pvc.getProductVersion(), productVersion)
                                && Objects.equals(pvc.getBundleType(), bundleType))
                        .findFirst();
        return productVersionCatalogDetail;
    }

    @Override
    public Optional<ProductVersionCatalogDetail> getLatestProductPatch(
            String productType,
            String bundleType,
            VMwareProductVersion baseVersion) throws ProductMetadataRestException {

        log.info("Retrieving latest patch for productType: {}, bundleType: {}, baseVersion: {}",
                productType, bundleType, baseVersion.get());

        Map<String, List<ProductVersionCatalogDetail>> productVersionCatalogs = getProductVersionCatalogs();
        if (productVersionCatalogs.get(productType) == null) {
            throw ProductMetadataRestException.unsupportedComponentType(productType);
        }

        // Normalize the base version for comparison
        VMwareProductVersion normalizedBaseVersion = baseVersion.toShortVersion();
        log.debug("Normalized base version from {} to {}", baseVersion.get(), normalizedBaseVersion.get());

        Optional<ProductVersionCatalogDetail> latestPatch = productVersionCatalogs.get(productType)
                .stream()
                .filter(pvc -> Objects.equals(pvc.getBundleType(), bundleType))
                .filter(pvc -> {
                    try {
                        // Convert the product version to VMwareProduct version for normalization
                        VMwareProductVersion pvcVersion = new VMwareProductVersion(pvc.getProductVersion());

                        // Normalize the base version of the current catalog entry
                        VMwareProductVersion pvcBaseVersion = pvcVersion.toShortVersion();

                        // Check if normalized base versions match
                        return Objects.equals(pvcBaseVersion, normalizedBaseVersion);
                    } catch (IllegalArgumentException e) {
                        // Entries with unparsable versions are skipped so that one bad entry does
                        // not fail the lookup.
                        log.warn("Skipping invalid version format: {}", pvc.getProductVersion(), e);
                        return false;
                    }
                })
                .max(Comparator.comparing(pvc -> new VMwareProductVersion(pvc.getProductVersion())));

        // An empty result means no entry with this bundle type shares the base version; it does
        // not mean the product type is unknown.
        if (latestPatch.isPresent()) {
            log.info("Found latest patch: {} for base version: {}",
                    latestPatch.get().getProductVersion(), normalizedBaseVersion);
        } else {
            log.info("No patches found for base version: {}", normalizedBaseVersion);
        }

        return latestPatch;
    }

    /**
     * Retrieves product version catalog metadata from the database
     *
     * @param pvcType metadata type to retrieve
     * @return metadata from database
     */
    DepotMetadata getPVCDepotMetadata(DepotMetadataType pvcType) {
        return depotMetadataPersistence.findByType(pvcType);
    }


}
