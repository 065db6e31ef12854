package com.elberen.vcf.lcm.fleet.upgrade.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** Job 15: the internal binary query answers each component's bundles of a synced release, with depot paths and tags. */
class BinaryQueryJobTest extends FleetUpgradeJobTestBase {

    @Test
    void binariesOfTwoComponents() throws Exception {
        assertThat(syncDepotMetadata().path("status").asText()).isEqualTo("SUCCEEDED");

        Answer answer = call("POST", "/v1/binaries/query", null, """
                {"specs": [{"componentType": "OPS", "version": "9.1.0.0.100", "bundleType": "PATCH"},
                           {"componentType": "OPS_LOGS", "version": "9.1.0.0"}]}""");

        assertThat(answer.status()).isEqualTo(200);
        JsonNode ops = answer.body().path("components").get(0);
        assertThat(ops.path("bundleTypes").get(0).path("binaries").findValuesAsText("relativeDownloadUrlPath"))
                .containsExactly("/PROD/COMP/OPS/ops-9.1.0.0.100.pak", "/PROD/COMP/OPS/ops-manifest.json");
        assertThat(ops.path("bundleTypes").get(0).path("binaries").get(1).path("metadata").findValuesAsText("tag"))
                .containsExactly("DEPOT_MANIFEST");
        JsonNode logs = answer.body().path("components").get(1);
        assertThat(logs.path("bundleTypes").findValuesAsText("bundleType")).containsExactly("INSTALL");

        Answer unknown = call("POST", "/v1/binaries/query", null,
                "{\"specs\": [{\"componentType\": \"OPS\", \"version\": \"7.0.0.0.1\"}]}");
        assertThat(unknown.status()).isEqualTo(400);
        assertThat(unknown.body().path("code").asText()).isEqualTo("VCF_LCM_FLEET_UPGRADE_400_VALIDATION_FAILED");
    }
}
