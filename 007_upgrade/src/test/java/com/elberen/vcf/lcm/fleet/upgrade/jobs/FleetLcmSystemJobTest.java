package com.elberen.vcf.lcm.fleet.upgrade.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Job 17: the Fleet LCM is upgraded to a catalogue build through the system API (a Fleet LCM plan applied on the SDDC
 * LCM) until the Fleet Build Service reports that build; the same target again is refused by the system validator.
 */
class FleetLcmSystemJobTest extends FleetUpgradeJobTestBase {

    @Test
    void upgradesTheFleetLcmToACatalogueBuild() throws Exception {
        assertThat(syncDepotMetadata().path("status").asText()).isEqualTo("SUCCEEDED");
        JsonNode system = call("GET", "/v1/system", VIEWER, null).body();
        assertThat(system.path("currentVersion").asText()).isEqualTo("9.1.0.0.100");
        assertThat(system.path("availableTargetVersions")).extracting(JsonNode::asText).containsExactly("9.1.0.0.200");

        Answer started = call("POST", "/v1/system?action=apply", ADMIN, Map.of("targetVersion", "9.1.0.0.200"));
        assertThat(started.status()).isEqualTo(202);
        JsonNode task = awaitTask(started.body().path("id").asText(), NOT_RUNNING, Duration.ofSeconds(150));

        assertThat(task.path("status").asText()).as("%s", task).isEqualTo("SUCCEEDED");
        assertThat(send("GET", FBS_URL + "/v1/components/" + FLEET_LCM_ID, null, null).body().path("version").asText())
                .isEqualTo("9.1.0.0.200");
        assertThat(call("GET", "/v1/system", VIEWER, null).body().path("currentVersion").asText()).isEqualTo("9.1.0.0.200");
        Answer again = call("POST", "/v1/system?action=apply", ADMIN, Map.of("targetVersion", "9.1.0.0.200"));
        assertThat(again.status()).isEqualTo(400);
        assertThat(again.body().at("/message/args/errors").asText())
                .contains("VCF_LCM_FLEET_UPGRADE_400_INVALID_COMPONENT_VERSION_LOWER_THAN_CURRENT");
    }
}
