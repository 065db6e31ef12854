/*
 * Drives the fleet build service over HTTP against an outside service at OUTSIDE_URL, whose state
 * the tests set and read through send(). One test registers a second SDDC LCM and installs VCFA
 * with its VCD_MIGRATOR. It then checks what reached the outside service, patches the fleet depot
 * and rotates VCFA's service account. The other test runs validations for an OPS_LOGS migration
 * and an OPS_NETWORKS import. deleteAutomation runs after each test and again at the start of the
 * install test.
 */
package com.elberen.vcf.lcm.fleet.build.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.model.ServiceAccount;
import com.elberen.vcf.trust.authzn.service.spi.AuthznTrustService;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Jobs 6, 7, 10 with the automation platform (install, fleet depot and SDDC Managers sent to it, account rotation), and
 * validations that log in to legacy logs and imported networks products.
 */
class AutomationComponentsJobTest extends FleetBuildJobTestBase {
    private static final String SDDC = "0f1ee700-0000-4000-8000-00000000a013"; // the automation platform's, each run

    /**
     * Reads the service account stored by the install, both before and after rotation.
     */
    @Autowired
    private AuthznTrustService trustService;

    /** Deletes the automation platform and its migrator, which the other jobs must not find. */
    @AfterEach
    void deleteAutomation() throws Exception {
        List<String> tasks = new ArrayList<>();
        // includeVcdMigrator=true lists the migrator as well, so it is deleted along with VCFA.
        for (JsonNode c : call("GET", "/v1/components?includeVcdMigrator=true&sddcLcmId=" + SDDC, VIEWER, null).body().path("components")) {
            tasks.add(call("DELETE", "/internal/components/" + c.path("id").asText(), null, null).body().path("id").asText());
        }
        // All deletions are started before any is awaited, and each has its own 180 second limit.
        for (String task : tasks) {
            assertThat(awaitTask(task, Duration.ofSeconds(180)).path("status").asText()).isEqualTo("SUCCEEDED");
        }
    }

    @Test
    void installsAutomationSendsItTheFleetAndRotatesItsAccount() throws Exception {
        registerSddcLcm("primary", STAND_IN_HTTPS);
        // Clears what an earlier run left behind, since SDDC is the same id every time.
        deleteAutomation();
        String group = "automation-sddc.example.test";
        // Registers the SDDC LCM that will own VCFA, with group as the FQDN of its SDDC group.
        assertThat(call("POST", "/v1/sddc-lcms", ADMIN, Map.of("id", SDDC, "fqdn", "localhost", "platformFqdn", "other.example.test",
                "sddcGroup", Map.of("id", "g-" + SDDC, "name", "automation", "fqdn", group),
                "vcenter", Map.of("id", "vc-" + SDDC, "fqdn", "vc.automation.example.test"))).status()).isEqualTo(200);
        // The migrator spec is nested inside VCFA's configSpec under VCD_MIGRATOR, so a single
        // request installs both.
        Map<String, Object> vcfa = vsp(SDDC, "VCFA", Map.of("adminSystemPassword", PASSWORD, "VCD_MIGRATOR", vsp(SDDC, "VCD_MIGRATOR", Map.of()),
                "ingress", Map.of("vcfa", Map.of("fqdn", OUTSIDE_HOST, "vips", Map.of("ipv4", List.of("192.0.2.13"))))));
        // vsp returns a HashMap so these keys can be added; an immutable Map.of result would
        // reject putAll.
        vcfa.putAll(Map.of("fqdn", OUTSIDE_HOST, "vspClusterSpec", Map.of("deploymentType", "VspClusterSpec")));
        succeeds("POST", "/v1/components", Map.of("componentSpecs", List.of(vcfa)));
        // Finding the group FQDN among the hostName values shows that the install sent the SDDC
        // group to the outside service.
        assertThat(send("GET", OUTSIDE_URL + "/tm/cloudapi/1.0.0/vcfInfraEndpoints/", null, null).body().findValuesAsText("hostName")).contains(group);
        succeeds("PATCH", "/v1/sddc-lcms/" + SDDC, Map.of("fleetDepot", Map.of("fqdn", OUTSIDE_HOST)));
        // the platform knows the account the install made for the fleet (through the SDDC LCM), which is then rotated
        String vcfaId = call("GET", "/v1/components?sddcLcmId=" + SDDC, VIEWER, null).body().at("/components/0/id").asText();
        ServiceAccount account = trustService.fetchServiceAccount(AuthComponentType.VCFA, vcfaId).getFirst();
        String accountUrl = OUTSIDE_URL + "/tm/cloudapi/1.0.0/serviceAccounts/" + account.getClientId();
        // Sets tokenRotation to NEVER on the outside account, so the test can check that rotation
        // keeps that setting.
        send("PUT", accountUrl, null, Map.of("id", account.getClientId(), "name", account.getClientId(),
                "tokenRotation", "NEVER", "org", Map.of("name", "provider")));
        assertThat(call("POST", "/internal/components/" + vcfaId + "/service-account/rotate", null, null).status()).isEqualTo(200);
        // A different client secret in the trust service shows that the rotation took effect.
        assertThat(trustService.fetchServiceAccount(AuthComponentType.VCFA, vcfaId).getFirst().getClientSecret())
                .isNotEqualTo(account.getClientSecret());
        assertThat(send("GET", accountUrl, null, null).body().path("tokenRotation").asText()).isEqualTo("NEVER");
    }

    @Test
    void validatesLogsMigrationAndImportedNetworks() throws Exception {
        String sddc = registerSddcLcm("primary", STAND_IN_HTTPS);
        // Seeds the outside service with a version and one PLATFORM node before validating against
        // it.
        send("PUT", OUTSIDE_URL + "/api/v1/version", null, Map.of("releaseName", "GA", "version", "8.18.0"));
        send("PUT", OUTSIDE_URL + "/api/management/nodes", null, List.of(Map.of("nodeId", "n1", "nodeType", "PLATFORM")));
        Map<String, Object> logs = vsp(sddc, "OPS_LOGS", Map.of("migrationSpec", Map.of("fqdn", OUTSIDE_HOST, "adminUsername", "admin",
                "adminPassword", PASSWORD)));
        Map<String, Object> networks = Map.of("deploymentType", "ComponentImportSpec", "sddcLcmId", sddc,
                "componentType", "OPS_NETWORKS", "fqdn", OUTSIDE_HOST, "username", "admin", "password", PASSWORD);
        // Both specs go in one validation request, and succeeds fails unless that request ends
        // SUCCEEDED.
        succeeds("POST", "/v1/components/validations", Map.of("componentSpecs", List.of(logs, networks)));
    }

    /**
     * All VSP specs here share one version, and the repository URL is built from type and version:
     * for OPS_LOGS it ends in /PROD/COMP/OPS_LOGS/OPS_LOGS-9.1.0.0.24000000.tar.
     */
    private static Map<String, Object> vsp(String sddc, String type, Map<String, Object> config) {
        return new HashMap<>(Map.of("deploymentType", "VspComponentSpec", "sddcLcmId", sddc, "componentType", type,
                "version", "9.1.0.0.24000000", "configSpec", config, "repository",
                Map.of("downloadUrl", "https://" + OUTSIDE_HOST + "/PROD/COMP/" + type + "/" + type + "-9.1.0.0.24000000.tar")));
    }

    /** Starts a task that ends SUCCEEDED. */
    private void succeeds(String method, String path, Object body) throws Exception {
        Answer started = call(method, path, ADMIN, body);
        // A 202 means a task was started, so its id is polled for up to 240 seconds. Any other
        // status is taken to mean the body is the task itself.
        JsonNode task = started.status() == 202 ? awaitTask(started.body().path("id").asText(), Duration.ofSeconds(240)) : started.body();
        // The description puts the method, the path and the task JSON into the failure message.
        assertThat(task.path("status").asText()).as("%s %s: %s", method, path, task).isEqualTo("SUCCEEDED");
    }
}
