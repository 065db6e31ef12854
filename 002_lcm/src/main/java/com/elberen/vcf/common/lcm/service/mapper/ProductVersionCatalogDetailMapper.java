/*
 * Turns a production catalog and a hotpatch catalog into one map from product key to a flat list
 * of per-bundle detail records. The production catalog is walked first and the hotpatch one
 * second, so for a key found in both the hotpatch details follow the production ones in the same
 * list. A patch is skipped if its version does not parse or it lacks artifacts or bundles. A
 * bundle whose mapping throws is logged and skipped, so one bad entry does not stop the merge.
 */
package com.elberen.vcf.common.lcm.service.mapper;

import com.elberen.vcf.common.pvc.BundleInfo;
import com.elberen.vcf.common.pvc.Patch;
import com.elberen.vcf.common.pvc.ProductVersionCatalog;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail;
import com.elberen.vcf.common.util.normalizer.ProductVersionNormalizer;
import com.elberen.vcf.common.version.VMwareProductVersion;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ProductVersionCatalogDetailMapper {

    /**
     * Either catalog may be null; with both null the result is an empty map, never null.
     */
    public static Map<String, List<ProductVersionCatalogDetail>> mergeProductVersionCatalogDetailMap(ProductVersionCatalog prodProductVersionCatalog,
                                                                                                     ProductVersionCatalog hotpatchProductVersionCatalog) {
        Map<String, List<ProductVersionCatalogDetail>> productVersionCatalogDetailMap = new HashMap<>();

        if (prodProductVersionCatalog != null) {
            // Production runs first so its details sit ahead of the hotpatch details for a shared
            // key.
            toProductVersionCatalogDetailMapByType(productVersionCatalogDetailMap, prodProductVersionCatalog, ProductVersionCatalogDetail.PvcType.PROD);
        }

        if (hotpatchProductVersionCatalog != null) {
            toProductVersionCatalogDetailMapByType(productVersionCatalogDetailMap, hotpatchProductVersionCatalog, ProductVersionCatalogDetail.PvcType.HOTPATCH);
        }
        return productVersionCatalogDetailMap;
    }

    /**
     * Adds to the caller's map rather than replacing entries, which is what lets the second
     * catalog extend lists created by the first. Every key in the catalog gets an entry, even when
     * all its patches are skipped, leaving an empty list.
     */
    private static void toProductVersionCatalogDetailMapByType(Map<String, List<ProductVersionCatalogDetail>> productVersionCatalogDetailMap,
                                                               ProductVersionCatalog productVersionCatalog,
                                                               ProductVersionCatalogDetail.PvcType type) {
        Map<String, List<Patch>> productToPatchesMap = productVersionCatalog.getPatches();
        if (productToPatchesMap == null) {
            log.warn("ProductVersionCatalog patches map is null for type: {}", type);
            return;
        }

        for (Map.Entry<String, List<Patch>> entry : productToPatchesMap.entrySet()) {
            String productKey = entry.getKey();
            List<Patch> patchesList = entry.getValue();
            List<ProductVersionCatalogDetail> productVersionCatalogDetailList = new ArrayList<>();

            for (Patch patch : patchesList) {
                // The parsed version is discarded; construction only proves the string is a valid
                // version before any bundle is mapped.
                try {
                    // Validate the product version format; invalid versions are skipped
                    new VMwareProductVersion(patch.getProductVersion());
                } catch (IllegalArgumentException ex) {
                    log.warn("Patch {} has non-standard product version format", patch.getProductVersion());
                    continue;
                }

                // Artifacts and bundles are checked separately so the log shows which level was
                // missing.
                if (patch.getArtifacts() == null) {
                    log.warn("Patch {} has no artifacts with version", patch.getProductVersion());
                    continue;
                }

                if (patch.getArtifacts().getBundles() == null) {
                    log.warn("Patch {} has no bundles with version", patch.getProductVersion());
                    continue;
                }

                for (BundleInfo bundle : patch.getArtifacts().getBundles()) {
                    // The per-bundle catch keeps one failing bundle from dropping the patch's
                    // remaining bundles.
                    try {
                        productVersionCatalogDetailList.add(toProductVersionCatalogDetail(bundle, productKey, patch, type));
                    } catch (Exception e) {
                        log.error("Error mapping product version catalog for : bundle - {}, product key - {}, patch - {}",
                                bundle, productKey, patch, e);
                    }
                }
            }

            // Update or add the patches for the existing productKey entry
            productVersionCatalogDetailMap.computeIfAbsent(productKey, k -> new ArrayList<>())
                    .addAll(productVersionCatalogDetailList);
        }
    }

    /**
     * Builds one detail per bundle: a patch with three bundles yields three details with the same
     * version, release date and catalog type.
     */
    protected static ProductVersionCatalogDetail toProductVersionCatalogDetail(BundleInfo bundle, String productType, Patch patch, ProductVersionCatalogDetail.PvcType pvcType) {
        ProductVersionCatalogDetail productVersionCatalogDetail = new ProductVersionCatalogDetail();
        productVersionCatalogDetail.setBundleName(bundle.getName());
        productVersionCatalogDetail.setBundleId(bundle.getId());
        productVersionCatalogDetail.setBundleType(bundle.getType());
        productVersionCatalogDetail.setBundleBinaries(bundle.getBinaries());
        productVersionCatalogDetail.setProductType(productType);
        productVersionCatalogDetail.setProductVersion(patch.getProductVersion());
        productVersionCatalogDetail.setNormalizedProductVersion(ProductVersionNormalizer.getNormalizedProductVersion(patch.getProductVersion()));
        // The release date is read as seconds since the Unix epoch, so 60 becomes one minute after
        // the epoch.
        productVersionCatalogDetail.setReleaseDate(Instant.ofEpochSecond(patch.getReleaseDate()));
        productVersionCatalogDetail.setPvcType(pvcType);
        return productVersionCatalogDetail;
    }

}
