package com.elberen.vcf.lcm.fleet.build.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Job 12, the SDDC LCM timers: the status refresh marks an SDDC LCM whose task agent polls as healthy, and the
 * component sync stores what the SDDC LCM reports (its components, then their status).
 */
class SddcLcmTimersJobTest extends FleetBuildJobTestBase {

    @Test
    void statusRefreshAndComponentSyncFollowTheSddcLcm() throws Exception {
        String id = registerSddcLcm("vcf-timers", "timers-platform.example.test");
        awaitTrue(() -> sddcLcmStatus(id).equals("HEALTHY"));

        send("POST", sddcLcmApi(id) + "/components", null, Map.of("componentSpecs", List.of(Map.of(
                "deploymentType", "OvaComponentSpec", "componentType", "VIDB", "version", "9.1.0.0",
                "nodeSpecs", List.of(Map.of("nodeType", "VIDB", "deploymentSpec", Map.of("fqdn", "vidb.timers.example.test")))))));
        String component = send("GET", sddcLcmApi(id) + "/components", null, null).body().at("/components/0/id").asText();
        awaitTrue(() -> call("GET", "/v1/components?sddcLcmId=" + id, VIEWER, null).body()
                .findValuesAsText("fqdn").contains("vidb.timers.example.test"));
        assertThat(componentStatus(component)).isEqualTo("Running");

        send("POST", sddcLcmApi(id) + "/components/" + component + "?action=shutdown", null, null);
        awaitTrue(() -> componentStatus(component).equals("NotRunning"));
    }

    private String sddcLcmStatus(String id) throws Exception {
        return call("GET", "/v1/sddc-lcms/" + id, VIEWER, null).body().path("status").asText();
    }

    private String componentStatus(String id) throws Exception {
        return call("GET", "/v1/components/" + id + "/status", VIEWER, null).body().path("status").asText();
    }
}
