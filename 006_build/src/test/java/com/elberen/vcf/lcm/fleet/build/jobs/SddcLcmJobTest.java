package com.elberen.vcf.lcm.fleet.build.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Job 6: SDDC LCMs registered, listed, read, updated, refreshed, backed up and restored, their datastores read. */
class SddcLcmJobTest extends FleetBuildJobTestBase {

    @Test
    void registersUpdatesRefreshesAndBacksUpSddcLcms() throws Exception {
        String a = registerSddcLcm("vcf-a", STAND_IN_HTTPS);
        String b = registerSddcLcm("vcf-b", "other-platform.example.test");
        Answer noId = call("POST", "/v1/sddc-lcms", ADMIN, Map.of("fqdn", "localhost", "platformFqdn", STAND_IN_HTTPS));
        assertThat(noId.status()).isEqualTo(500);
        assertThat(noId.body().path("message").asText()).isEqualTo("SDDC LCM spec needs to specify ID field");
        assertThat(sddcLcm(a).path("isPrimary").asBoolean()).isTrue();
        assertThat(sddcLcm(b).path("isPrimary").asBoolean()).isFalse();

        // a VSP cluster of A's platform, on A's SDDC LCM: the refresh stores it as A's management cluster
        send("POST", sddcLcmApi(a) + "/components", null, Map.of("componentSpecs", List.of(Map.of(
                "deploymentType", "VspClusterSpec", "componentType", "VSP", "fqdn", STAND_IN_HTTPS, "version", "9.1.0.0"))));
        String vsp = send("GET", sddcLcmApi(a) + "/components", null, null).body().at("/components/0/id").asText();
        assertThat(run("POST", "/v1/sddc-lcms/" + a + "?action=refresh", null)).isEqualTo("SUCCEEDED");
        assertThat(sddcLcm(a).at("/vspClusters/0/id").asText()).isEqualTo(vsp);
        assertThat(sddcLcm(a).at("/vspClusters/0/type").asText()).isEqualTo("MANAGEMENT");

        Map<String, Object> storage = Map.of("sftp", Map.of("host", "sftp.example.test", "port", "22",
                "username", "backup", "password", "secret", "directory", "/backups"));
        assertThat(run("PATCH", "/v1/sddc-lcms/" + a, Map.of("backupConfigSpec", Map.of("storage", storage,
                "fullSchedule", Map.of("enabled", true, "schedule", Map.of("startTime", "02:00:00Z", "days", List.of("MONDAY")))))))
                .isEqualTo("SUCCEEDED");
        assertThat(sddcLcm(a).at("/backupConfig/storage/sftp/host").asText()).isEqualTo("sftp.example.test");
        assertThat(send("GET", sddcLcmApi(a) + "/components/" + vsp + "/config", null, null).body()
                .at("/backupConfigSpec/storage/sftp/password").asText()).isEqualTo("secret");
        assertThat(ids("?backupScheduleEnabled=true&pageSize=200")).contains(a).doesNotContain(b);
        assertThat(ids("?backupStorageConfigured=false&pageSize=200")).contains(b).doesNotContain(a);

        assertThat(run("PATCH", "/v1/sddc-lcms", Map.of("sddcLcmUpdateSpecs", List.of(
                Map.of("sddcLcmId", a, "backupConfigSpec", Map.of("retention", Map.of("maxBackups", 5))),
                Map.of("sddcLcmId", b, "fleetDepot", Map.of("fqdn", STAND_IN_HTTPS)))))).isEqualTo("SUCCEEDED");
        assertThat(sddcLcm(a).at("/backupConfig/retention/maxBackups").asInt()).isEqualTo(5);
        assertThat(sddcLcm(b).at("/fleetDepot/fqdn").asText()).isEqualTo(STAND_IN_HTTPS);

        assertThat(run("POST", "/v1/sddc-lcms/" + a + "/backups",
                Map.of("actionType", "ComponentsBackupSpec", "componentIds", List.of(vsp)))).isEqualTo("SUCCEEDED");
        JsonNode backup = call("GET", "/v1/sddc-lcms/" + a + "/backups?componentId=" + vsp, VIEWER, null).body().at("/backups/0");
        assertThat(backup.path("componentVersion").asText()).isEqualTo("9.1.0.0");
        assertThat(call("GET", "/v1/sddc-lcms/" + a + "/backups?periodEnd=2020-01-01T00:00:00Z", VIEWER, null).body()
                .path("backups")).isEmpty();
        assertThat(run("POST", "/v1/sddc-lcms/" + a + "/backups", Map.of("actionType", "ComponentsRestoreSpec",
                "encryptionPassphrase", "phrase", "components", List.of(Map.of("componentId", vsp, "componentType", "VSP",
                        "path", backup.path("path").asText(), "point", backup.at("/points/0").asText())))))
                .isEqualTo("SUCCEEDED");

        Map<String, Object> datastores = Map.of("datastores", List.of(Map.of("name", "vsan-a", "type", "VSAN")));
        send("PUT", STAND_IN_URL + "/v1/inventory/datastores", null, datastores);
        assertThat(call("GET", "/v1/sddc-lcms/" + a + "/inventory/datastores?pageSize=10", VIEWER, null).body())
                .isEqualTo(JSON.valueToTree(datastores));
    }

    private JsonNode sddcLcm(String id) throws Exception {
        return call("GET", "/v1/sddc-lcms/" + id, VIEWER, null).body();
    }

    private List<String> ids(String query) throws Exception {
        return call("GET", "/v1/sddc-lcms" + query, VIEWER, null).body().findValuesAsText("id");
    }

    /** Starts a task and gives the status it ends with. */
    private String run(String method, String path, Object body) throws Exception {
        return awaitTask(start(method, path, body), Duration.ofSeconds(120)).path("status").asText();
    }
}
