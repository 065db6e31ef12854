/*
 * Tests ProductVersionCatalogServiceImpl against an in-memory DepotMetadataPersistence backed by
 * an EnumMap, holding one stored DepotMetadata per type, with a mocked validator. The patch helper
 * builds one catalog entry from a version and bundle type; store wraps entries under a product key
 * in a version "1" document. Each test preloads stored, calls the service, then checks the parsed
 * result or the map after a save; failures are checked by the error code of
 * ProductMetadataRestException.
 */
package com.elberen.vcf.common.lcm.service.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;
import static org.mockito.Mockito.mock;

import com.elberen.vcf.common.depotmetadata.DepotMetadataType;
import com.elberen.vcf.common.lcm.DepotMetadataPersistence;
import com.elberen.vcf.common.lcm.exception.ProductMetadataRestException;
import com.elberen.vcf.common.lcm.model.DepotMetadata;
import com.elberen.vcf.common.lcm.service.validator.ProductVersionCatalogValidator;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail;
import com.elberen.vcf.common.pvc.ProductVersionCatalogDetail.PvcType;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Depot metadata rules: stored catalogs are parsed, renamed to the current component names and merged;
 * patch versions are compared as versions.
 */
class ProductVersionCatalogServiceImplTest {

    /**
     * save overwrites by type, so there is at most one entry per DepotMetadataType, which the
     * replace test relies on.
     */
    private final Map<DepotMetadataType, DepotMetadata> stored = new EnumMap<>(DepotMetadataType.class);

    private final ProductVersionCatalogServiceImpl service = new ProductVersionCatalogServiceImpl(
            new DepotMetadataPersistence() {
                @Override
                public void save(DepotMetadata metadata) {
                    stored.put(metadata.getType(), metadata);
                }

                @Override
                public DepotMetadata findByType(DepotMetadataType type) {
                    return stored.get(type);
                }
            }, mock(ProductVersionCatalogValidator.class));

    private static String patch(String version, String bundleType) {
        return """
                { "productVersion": "%s", "releaseDate": 1700000000, "artifacts": { "bundles": [
                  { "id": "id-%1$s-%2$s", "name": "bundle", "type": "%2$s",
                    "binaries": [ { "fileName": "ops-%1$s.tar", "size": 10 } ] } ] } }""".formatted(version, bundleType);
    }

    private void store(DepotMetadataType type, String product, String... patches) {
        // Result e.g. { "version": "1", "patches": { "OPS": [ ... ] } }, with no id set on the
        // record.
        stored.put(type, DepotMetadata.builder().type(type)
                .jsonData("{ \"version\": \"1\", \"patches\": { \"%s\": [ %s ] } }".formatted(product, String.join(",", patches)))
                .build());
    }

    @Test
    void storedCatalogsAreRenamedAndMergedWithProductionFirst() {
        store(DepotMetadataType.HOTPATCH_PVC, "OPS", patch("9.0.1.1", "PATCH"));
        // Stored under LEGACY_OPS but expected under OPS; the not-a-version entry is absent from
        // the expected result.
        store(DepotMetadataType.PVC, "LEGACY_OPS", patch("9.0.1.0", "PATCH"), patch("not-a-version", "PATCH"));

        List<ProductVersionCatalogDetail> ops = service.getProductVersionCatalogs().get("OPS");

        assertThat(ops).extracting(ProductVersionCatalogDetail::getProductVersion, ProductVersionCatalogDetail::getPvcType,
                        ProductVersionCatalogDetail::getBundleId)
                .containsExactly(tuple("9.0.1.0", PvcType.PROD, "id-9.0.1.0-PATCH"), tuple("9.0.1.1", PvcType.HOTPATCH, "id-9.0.1.1-PATCH"));
    }

    @Test
    void latestPatchIsTheHighestVersionOfTheSameBaseAndBundleType() {
        store(DepotMetadataType.PVC, "OPS", patch("9.0.1.9", "PATCH"), patch("9.0.1.10", "PATCH"),
                patch("9.0.1.11", "INSTALL"), patch("9.0.2.0", "PATCH"));

        assertThat(service.getLatestProductPatch("OPS", "PATCH", new VMwareProductVersion("9.0.1.0")))
                .map(ProductVersionCatalogDetail::getProductVersion).contains("9.0.1.10");
        // No stored patch shares the 9.1.0 base, so the result is empty.
        assertThat(service.getLatestProductPatch("OPS", "PATCH", new VMwareProductVersion("9.1.0.0"))).isEmpty();
    }

    @Test
    void savingACatalogReplacesTheStoredOneOfThatType() {
        stored.put(DepotMetadataType.PVC, DepotMetadata.builder().id(7L).type(DepotMetadataType.PVC).jsonData("{}").build());

        service.saveProductVersionCatalog("{ \"version\": \"2\" }", DepotMetadataType.PVC);

        // Id 7 is kept and the JSON replaced, so saving updates the stored record of that type
        // rather than adding one without an id.
        assertThat(stored.get(DepotMetadataType.PVC))
                .extracting(DepotMetadata::getId, DepotMetadata::getJsonData).containsExactly(7L, "{ \"version\": \"2\" }");
    }

    @Test
    void unknownProductTypeIsRejected() {
        store(DepotMetadataType.PVC, "OPS", patch("9.0.1.0", "PATCH"));

        // VSP is rejected with UNSUPPORTED_COMPONENT_TYPE even though a catalog is stored.
        assertThatThrownBy(() -> service.getProductCatalog("VSP", "9.0.1.0", "PATCH"))
                .isInstanceOfSatisfying(ProductMetadataRestException.class, e ->
                        assertThat(e.getErrorCode()).isEqualTo(ErrorCode.PRODUCT_METADATA_500_UNSUPPORTED_COMPONENT_TYPE));
    }

    @Test
    void unreadableStoredCatalogFailsTheRead() {
        // Malformed stored JSON is reported as METADATA_NOT_FOUND.
        stored.put(DepotMetadataType.PVC, DepotMetadata.builder().type(DepotMetadataType.PVC).jsonData("{ not json").build());

        assertThatThrownBy(service::getProductVersionCatalogs)
                .isInstanceOfSatisfying(ProductMetadataRestException.class, e ->
                        assertThat(e.getErrorCode()).isEqualTo(ErrorCode.PRODUCT_METADATA_500_METADATA_NOT_FOUND));
    }
}
