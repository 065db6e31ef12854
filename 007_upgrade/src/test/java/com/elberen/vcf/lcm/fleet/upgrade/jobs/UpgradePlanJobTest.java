package com.elberen.vcf.lcm.fleet.upgrade.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Job 16: an upgrade plan for OPS to a catalogue build is validated (task), created, listed, shows its bundle, and its
 * precheck runs on the SDDC LCM (as an SDDC service task its agent runs) to SUCCEEDED; a build the catalogue lacks is
 * refused with the code's own validation error.
 */
class UpgradePlanJobTest extends FleetUpgradeJobTestBase {

    private static Map<String, Object> spec(String opsVersion) {
        return Map.of("spec", Map.of("desiredSoftware", Map.of("version", "9.1.0.0",
                "components", List.of(Map.of("type", "OPS", "version", opsVersion)))));
    }

    @Test
    void validateCreateListBundlesAndPrecheck() throws Exception {
        assertThat(syncDepotMetadata().path("status").asText()).isEqualTo("SUCCEEDED");

        JsonNode validation = call("POST", "/v1/upgrade-plans/validations", ADMIN, spec("9.1.0.0.200")).body();
        assertThat(awaitTask(validation.path("id").asText(), task -> !"RUNNING".equals(task.path("status").asText()),
                Duration.ofSeconds(30)).path("status").asText()).isEqualTo("SUCCEEDED");

        // A plan's spec can change only while it is not syncing (the start-up and sync tasks sync it).
        for (int i = 0; i < 120 && call("GET", "/v1/upgrade-plans", VIEWER, null).body().path("elements")
                .findValuesAsText("status").contains("SYNCING"); i++) {
            Thread.sleep(500);
        }
        Answer created = call("POST", "/v1/upgrade-plans", ADMIN, spec("9.1.0.0.200"));
        assertThat(created.status()).isEqualTo(200);
        String planId = created.body().path("id").asText();
        assertThat(call("GET", "/v1/upgrade-plans", VIEWER, null).body().path("elements").findValuesAsText("id")).contains(planId);
        // The plan's components are worked out by a task the creation starts; its bundles show once it has run.
        JsonNode bundles = call("GET", "/v1/upgrade-plans/" + planId + "/bundles", VIEWER, null).body();
        for (int i = 0; i < 60 && !bundles.findValuesAsText("bundleId").contains("ops-9.1.0.0.200.pak"); i++) {
            Thread.sleep(500);
            bundles = call("GET", "/v1/upgrade-plans/" + planId + "/bundles", VIEWER, null).body();
        }
        assertThat(bundles.findValuesAsText("bundleId")).contains("ops-9.1.0.0.200.pak");

        Answer precheck = call("POST", "/v1/upgrade-plans/" + planId + "?action=precheck", ADMIN,
                Map.of("componentsFilter", List.of(Map.of("id", OPS_ID))));
        assertThat(precheck.status()).isEqualTo(202);
        JsonNode task = awaitTask(precheck.body().path("id").asText(), t -> !"RUNNING".equals(t.path("status").asText()),
                Duration.ofSeconds(90));
        assertThat(task.path("status").asText()).isEqualTo("SUCCEEDED");

        Answer refused = call("POST", "/v1/upgrade-plans", ADMIN, spec("9.1.0.0.999"));
        assertThat(refused.status()).isEqualTo(400);
        assertThat(refused.body().path("code").asText()).isEqualTo("VCF_LCM_FLEET_UPGRADE_400_VALIDATION_FAILED");
    }
}
