package com.elberen.vcf.lcm.fleet.upgrade.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Job 13: release versions from the synced depot metadata and lcm_metadata.json: the supported range (9.1.0.0) only,
 * each component with the catalogue's builds of its version newest first; target versions leave the Fleet LCM out;
 * the internal releases narrow the bill of materials to a SKU.
 */
class ReleaseVersionJobTest extends FleetUpgradeJobTestBase {

    /**
     * Release versions are built from the synced depot metadata, so each test starts only after a
     * sync has succeeded.
     */
    @BeforeEach
    void sync() throws Exception {
        assertThat(syncDepotMetadata().path("status").asText()).isEqualTo("SUCCEEDED");
    }

    @Test
    void releaseAndTargetVersions() throws Exception {
        JsonNode page = call("GET", "/v1/release-versions", VIEWER, null).body();
        assertThat(page.path("elements").findValuesAsText("version")).containsExactly("9.1.0.0");
        JsonNode components = page.path("elements").get(0).path("components");
        assertThat(components.findValuesAsText("type")).containsExactly("OPS", "OPS_LOGS", "VCF_FLEET_LCM");
        assertThat(components.get(0).path("versions")).extracting(JsonNode::asText)
                .containsExactly("9.1.0.0.200", "9.1.0.0.100", "9.1.0.0");

        JsonNode targets = call("GET", "/v1/release-versions/target-versions", VIEWER, null).body();
        // Target versions leave VCF_FLEET_LCM out, so only OPS and OPS_LOGS remain.
        assertThat(targets.path("elements").get(0).path("components").findValuesAsText("type"))
                .containsExactly("OPS", "OPS_LOGS");
    }

    @Test
    void internalReleasesBySkuAndABadPageSize() throws Exception {
        // Internal releases are called with no role. The VVF SKU narrows the bill of materials to
        // OPS alone.
        JsonNode vvf = call("GET", "/v1/releases?sku=VVF", null, null).body();
        assertThat(vvf.path("elements").get(0).path("components").findValuesAsText("type")).containsExactly("OPS");

        // A negative page size is not refused as a 400 here; these lines hold the service to the
        // 500 it gives.
        assertThat(call("GET", "/v1/releases?sku=VCF&pageSize=-1", null, null).status()).isEqualTo(500);
        assertThat(call("GET", "/v1/release-versions?pageSize=-1", VIEWER, null).status()).isEqualTo(500);
    }
}
