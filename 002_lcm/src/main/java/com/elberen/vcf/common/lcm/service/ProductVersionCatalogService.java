package com.elberen.vcf.common.lcm.service;

import com.elberen.vcf.common.depotmetadata.DepotMetadataType;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail;
import com.elberen.vcf.common.version.VMwareProductVersion;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Catalog access over stored depot metadata; production and hotpatch catalogs are saved under
 * separate types but read back merged.
 */
public interface ProductVersionCatalogService {

    /**
     * Saves the product version catalog json data
     * @param productVersionCatalogJsonData product version catalog contents in json string format
     * @param pvcType PVC type
     */
    void saveProductVersionCatalog(String productVersionCatalogJsonData, DepotMetadataType pvcType);

    /**
     * Saves the product version catalog json data after validating its signature
     * @param productVersionCatalogJsonData product version catalog contents in json string format
     * @param productVersionCatalogSigBase64 product version catalog signature base64 encoded string
     * @param pvcType PVC type
     */
    void saveProductVersionCatalogWithSignature(String productVersionCatalogJsonData, String productVersionCatalogSigBase64, DepotMetadataType pvcType);

    /**
     * Returns the product version catalog details
     * @return product version catalog details
     */
    Map<String, List<ProductVersionCatalogDetail>> getProductVersionCatalogs();

    /**
     * Get product catalog by type, version and bundle type
     * @param productType product type
     * @param productVersion product version
     * @param bundleType bundle type
     * @return optional ProductVersionCatalogDetail
     */
    Optional<ProductVersionCatalogDetail> getProductCatalog(String productType, String productVersion, String bundleType);

    /**
     * Get the latest patch version for a given product type and base version with a specific bundle type in one single step.
     * <p>
     * This method combines the functionality of finding matching patches and determining the latest one,
     * making it easier to check if a newer patch version is available. If a newer patch version exists,
     * it indicates that updates are available for the specified product and version.
     * <p>
     * Example usage:
     * <pre>{@code
     * Optional<ProductVersionCatalogDetail> latestPatch = pvcService.getLatestProductPatch("VC", "BASE", new VMwareProductVersion("9.0.2"));
     * }</pre>
     *
     * @param productType The product type to match (e.g., "VC", "SDDC_MANAGER")
     * @param bundleType The bundle type to match (e.g., "BASE", "TRG")
     * @param baseVersion The base version to match (e.g., "9.0.2")
     * @return Optional containing the latest ProductVersionCatalogDetail, or empty if no matches found
     */
    Optional<ProductVersionCatalogDetail> getLatestProductPatch(
            String productType,
            String bundleType,
            VMwareProductVersion baseVersion
    );
}
