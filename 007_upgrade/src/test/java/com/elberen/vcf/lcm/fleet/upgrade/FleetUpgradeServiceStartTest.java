package com.elberen.vcf.lcm.fleet.upgrade;

import static org.assertj.core.api.Assertions.assertThat;

import com.elberen.vcf.lcm.fleet.upgrade.jobs.FleetUpgradeJobTestBase;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestClient;

/**
 * The service starts on PostgreSQL and answers GET /v1/release-versions from the depot metadata it has stored: releases
 * outside the supported range are left out, a release's components are those its SKUs let the fleet manage, each
 * with the catalogue's builds of its version, newest first.
 */
class FleetUpgradeServiceStartTest extends FleetUpgradeJobTestBase {

    private static final String URM = """
            {"releases": [
              {"version": "9.0.0.0", "bom": [{"name": "OPS", "version": "9.0.0.0", "lifecycleManagedBy": "VCF_FLEET_LCM"}],
               "sku": [{"name": "FLEET", "bom": [{"name": "OPS", "version": "9.0.0.0", "lifecycleManagedBy": "VCF_FLEET_LCM"}]}]},
              {"version": "9.1.0.0", "bom": [{"name": "OPS", "version": "9.1.0.0", "lifecycleManagedBy": "VCF_FLEET_LCM"},
                                             {"name": "VCF_SDDC_LCM", "version": "9.1.0.0"}],
               "sku": [{"name": "FLEET", "bom": [{"name": "OPS", "version": "9.1.0.0", "lifecycleManagedBy": "VCF_FLEET_LCM"}]}]}
            ]}""";
    private static final String PVC = """
            {"version": "1", "patches": {
              "OPS": [%s, %s, %s],
              "VCF_SDDC_LCM": [%s]
            }}""".formatted(patch("9.0.0.0.50"), patch("9.1.0.0.100"), patch("9.1.0.0.200"), patch("9.1.0.0.300"));

    @Autowired
    private JdbcTemplate jdbc;

    private List<Map<String, Object>> keptRows;

    private static String patch(String version) {
        return """
                {"productVersion": "%s", "artifacts": {"bundles": [{"id": "%s", "name": "%s", "type": "PATCH"}]}}"""
                .formatted(version, version, version);
    }

    @BeforeEach
    void storeDepotMetadata() {
        keptRows = jdbc.queryForList("SELECT type, json_data FROM depot_metadata WHERE type IN ('URM', 'PVC', 'HOTPATCH_PVC')");
        replaceDepotMetadata(List.of(Map.of("type", "URM", "json_data", URM), Map.of("type", "PVC", "json_data", PVC)));
    }

    @AfterEach
    void restoreDepotMetadata() {
        replaceDepotMetadata(keptRows);
    }

    private void replaceDepotMetadata(List<Map<String, Object>> rows) {
        jdbc.update("DELETE FROM depot_metadata WHERE type IN ('URM', 'PVC', 'HOTPATCH_PVC')");
        rows.forEach(row -> jdbc.update("INSERT INTO depot_metadata (type, json_data, create_time, update_time) VALUES (?, ?, now(), now())",
                row.get("type"), row.get("json_data")));
    }

    @Test
    void answersReleaseVersionsFromStoredDepotMetadata() {
        JsonNode page = RestClient.create("http://localhost:" + port).get().uri("/v1/release-versions")
                .header("Authorization", "Bearer " + viewerToken())
                .retrieve().body(JsonNode.class);

        assertThat(page.path("elements")).hasSize(1);
        JsonNode release = page.path("elements").get(0);
        assertThat(release.path("version").asText()).isEqualTo("9.1.0.0");
        assertThat(release.path("components")).hasSize(1);
        assertThat(release.path("components").get(0).path("type").asText()).isEqualTo("OPS");
        assertThat(release.path("components").get(0).path("versions"))
                .extracting(JsonNode::asText).containsExactly("9.1.0.0.200", "9.1.0.0.100");
        assertThat(page.path("pageMetadata").path("totalElements").asInt()).isEqualTo(1);
    }

    /** An unsigned token of a caller with the fleet viewer role (the trust library stand-in reads the roles, not the signature). */
    private static String viewerToken() {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString("{\"sub\":\"tester\",\"roles\":[\"OPS:vcf_ops/vcf_fleet_lcm:view_lifecycle\"]}"
                        .getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
