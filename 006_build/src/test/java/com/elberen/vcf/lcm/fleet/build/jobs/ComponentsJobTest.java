package com.elberen.vcf.lcm.fleet.build.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.service.spi.AuthznTrustService;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Jobs 7-10 and 12: components installed (registered in the operations platform), read, validated, changed, powered
 * and scaled out; support bundles; service account rotation; the operations platform sync (timer); delete with the
 * operations platform unregistration.
 */
class ComponentsJobTest extends FleetBuildJobTestBase {

    @Autowired
    private AuthznTrustService trustService;

    @Test
    void installsReadsChangesAndPowersComponents() throws Exception {
        String sddc = sddcLcm("vcf-comp");
        Map<String, Object> blank = ova(sddc, "VCF_OPS_CLOUD_PROXY", "CLOUD_PROXY", randomLoopback(), "cp", "");
        JsonNode invalid = run("POST", "/v1/components/validations", Map.of("componentSpecs", List.of(blank)));
        assertThat(invalid.path("status").asText()).isEqualTo("FAILED");
        assertThat(invalid.findValuesAsText("id")).contains("PASSWORD_COMPLEXITY");

        String cpFqdn = randomLoopback();
        JsonNode installed = run("POST", "/v1/components", Map.of("componentSpecs", List.of(
                ova(sddc, "OPS", "MASTER", OUTSIDE_HOST, "ops"), ova(sddc, "VCF_OPS_CLOUD_PROXY", "CLOUD_PROXY", cpFqdn, "cp"))));
        assertThat(installed.path("status").asText()).as("%s", installed).isEqualTo("SUCCEEDED");
        JsonNode list = call("GET", "/v1/components?sddcLcmId=" + sddc, VIEWER, null).body();
        assertThat(list.findValuesAsText("componentType")).containsExactlyInAnyOrder("OPS", "VCF_OPS_CLOUD_PROXY");
        String opsId = id(list, "OPS");
        String cp = id(list, "VCF_OPS_CLOUD_PROXY");
        assertThat(call("GET", "/v1/components?scope=fleet&pageSize=500", VIEWER, null).body().findValuesAsText("id"))
                .contains(opsId).doesNotContain(cp);
        assertThat(send("GET", OUTSIDE_URL + "/suite-api/internal/vcf/inventory/components/"
                + opsId, null, null).status()).isEqualTo(200);
        assertThat(call("GET", "/v1/components?scope=bogus", VIEWER, null).status()).isEqualTo(400);
        assertThat(call("GET", "/v1/components/" + cp, VIEWER, null).body().path("fqdn").asText()).isEqualTo(cpFqdn);
        String node = call("GET", "/v1/components/" + cp + "/nodes?nodeTypes=CLOUD_PROXY", VIEWER, null).body()
                .at("/nodes/0/id").asText();
        assertThat(call("GET", "/v1/components/" + cp + "/config", VIEWER, null).body().path("size").asText()).isEqualTo("small");
        assertThat(call("POST", "/v1/components/" + opsId + "?action=restart", ADMIN, null).status()).isEqualTo(400);

        assertThat(call("POST", "/v1/components/passwords", ADMIN, null).body().path("generatedPassword").asText())
                .matches("(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[^A-Za-z0-9]).{15,127}");
        assertThat(run("POST", "/v1/components/" + cp + "?action=shutdown", null).path("status").asText()).isEqualTo("SUCCEEDED");
        assertThat(call("GET", "/v1/components/" + cp + "/status", VIEWER, null).body().path("status").asText())
                .isEqualTo("NotRunning");
        assertThat(run("POST", "/v1/components/" + cp + "?action=start", null).path("status").asText()).isEqualTo("SUCCEEDED");
        assertThat(run("POST", "/v1/components/" + cp + "?action=restart", null).path("status").asText()).isEqualTo("SUCCEEDED");
        assertThat(call("POST", "/v1/components/status", VIEWER, Map.of("componentIds", List.of(cp, opsId))).body()
                .findValuesAsText("status")).containsExactly("Running", "Running");

        Map<String, Object> bigger = Map.of("type", "OvaComponentConfigSpec", "nodeSizes", List.of(Map.of("nodeId", node, "size", "standard")));
        assertThat(run("PATCH", "/v1/components/" + cp + "/config", bigger).path("status").asText()).isEqualTo("SUCCEEDED");
        assertThat(call("GET", "/v1/components/" + cp + "/config", VIEWER, null).body().path("size").asText()).isEqualTo("standard");
        Map<String, Object> smaller = Map.of("type", "OvaComponentConfigSpec", "nodeSizes", List.of(Map.of("nodeId", node, "size", "small")));
        JsonNode downsize = run("POST", "/v1/components/" + cp + "/config/validations", smaller);
        assertThat(downsize.path("status").asText()).isEqualTo("FAILED");
        assertThat(downsize.findValuesAsText("id")).contains("OVA_NODE_SIZE_VALUE");
        Map<String, Object> scaleOut = Map.of("deploymentType", "OvaComponentUpdateSpec", "componentType", "VCF_OPS_CLOUD_PROXY",
                "nodeSpecs", ova(sddc, "VCF_OPS_CLOUD_PROXY", "CLOUD_PROXY", randomLoopback(), "cp").get("nodeSpecs"));
        assertThat(run("POST", "/v1/components/" + cp + "/validations", scaleOut).path("status").asText()).isEqualTo("SUCCEEDED");
        assertThat(run("PATCH", "/v1/components/" + cp, scaleOut).path("status").asText()).isEqualTo("SUCCEEDED");
        assertThat(call("GET", "/v1/components/" + cp + "/nodes", VIEWER, null).body().path("nodes")).hasSize(2);
        assertThat(run("POST", "/v1/components/" + cp + "?action=refresh", Map.of()).path("status").asText()).isEqualTo("SUCCEEDED");
    }

    @Test
    void bundlesRotationAndDelete() throws Exception {
        String sddc = sddcLcm("vcf-del");
        assertThat(run("POST", "/v1/components", Map.of("componentSpecs", List.of(ova(sddc, "OPS", "MASTER", OUTSIDE_HOST, "ops"),
                ova(sddc, "OPS_NETWORKS", "PLATFORM", randomLoopback(), "ni")))).path("status").asText()).isEqualTo("SUCCEEDED");
        JsonNode list = call("GET", "/v1/components?sddcLcmId=" + sddc, VIEWER, null).body();
        String ni = id(list, "OPS_NETWORKS");
        // the Ops platform sync (on its timer) registers what Ops lacks and removes what the fleet does not have
        String opsInventory = OUTSIDE_URL + "/suite-api/internal/vcf/inventory/components/";
        String stray = UUID.randomUUID().toString();
        send("POST", opsInventory, null, Map.of("componentUuid", stray, "componentType", "OPS_LOGS"));
        send("DELETE", opsInventory + ni, null, null);
        awaitTrue(() -> send("GET", opsInventory + ni, null, null).status() == 200
                && send("GET", opsInventory + stray, null, null).status() == 404);

        assertThat(run("POST", "/v1/components/" + ni + "/support-bundles", Map.of()).path("status").asText()).isEqualTo("SUCCEEDED");
        String bundle = call("GET", "/v1/components/" + ni + "/support-bundles", VIEWER, null).body().at("/0/id").asText();
        assertThat(run("DELETE", "/v1/components/" + ni + "/support-bundles/" + bundle, null).path("status").asText()).isEqualTo("SUCCEEDED");
        assertThat(call("GET", "/v1/components/" + ni + "/support-bundles", VIEWER, null).body()).isEmpty();
        assertThat(call("POST", "/v1/components/" + UUID.randomUUID() + "/support-bundles", ADMIN, Map.of())
                .body().at("/message/id").asText()).isEqualTo("vcf.lcm.404.component.not.found");

        String rotate = "/internal/components/" + id(list, "OPS") + "/service-account/rotate";
        String oldAccount = trustService.fetchServiceAccount(AuthComponentType.OPS, null).getFirst().getClientId();
        assertThat(call("POST", rotate, null, null).status()).isEqualTo(200);
        // the install-time account is gone from the operations platform
        assertThat(send("DELETE", OUTSIDE_URL + "/casa/auth/users", null, Map.of("username", oldAccount)).status()).isEqualTo(404);
        assertThat(call("POST", rotate + "?fqdn=unknown.example.test", null, null).status()).isEqualTo(404);

        Answer deleting = call("DELETE", "/internal/components/" + ni, null, null);
        assertThat(deleting.status()).isEqualTo(202);
        assertThat(awaitTask(deleting.body().path("id").asText(), Duration.ofSeconds(180)).path("status").asText()).isEqualTo("SUCCEEDED");
        assertThat(call("GET", "/v1/components/" + ni, VIEWER, null).status()).isEqualTo(404);
        awaitTrue(() -> send("GET", opsInventory + ni, null, null).status() == 404);
        assertThat(call("DELETE", "/internal/components/" + id(list, "OPS"), null, null).status()).isEqualTo(400);
    }

    /** A fresh secondary SDDC LCM (a type is installed once per SDDC LCM), beside the platform's primary one. */
    private String sddcLcm(String name) throws Exception {
        registerSddcLcm("primary", STAND_IN_HTTPS);
        return registerSddcLcm(name, "other-platform.example.test");
    }

    private static Map<String, Object> ova(String sddc, String type, String nodeType, String fqdn, String file) {
        return ova(sddc, type, nodeType, fqdn, file, PASSWORD);
    }

    private static Map<String, Object> ova(String sddc, String type, String nodeType, String fqdn, String file,
            String password) {
        Map<String, Object> deployment = Map.of("fqdn", fqdn, "password", password, "deploymentOption", "small",
                "ipv4Settings", Map.of("addressType", "STATIC", "address", "192.0.2." + ThreadLocalRandom.current().nextInt(1, 250),
                        "netmask", "255.255.255.0", "gateway", "192.0.2.254"));
        return Map.of("deploymentType", "OvaComponentSpec", "sddcLcmId", sddc, "componentType", type,
                "configSpec", type.equals("OPS") ? Map.of("adminPassword", PASSWORD) : Map.of(),
                "nodeSpecs", List.of(Map.of("nodeType", nodeType, "repository",
                        Map.of("downloadUrl", "https://" + OUTSIDE_HOST + "/PROD/COMP/" + type + "/" + file + "-9.1.0.0.24000000.ova"),
                        "deploymentSpec", deployment)));
    }

    private static String randomLoopback() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        return "127." + random.nextInt(1, 250) + "." + random.nextInt(1, 250) + "." + random.nextInt(1, 250);
    }

    private static String id(JsonNode components, String type) {
        for (JsonNode component : components.path("components")) {
            if (component.path("componentType").asText().equals(type)) {
                return component.path("id").asText();
            }
        }
        throw new AssertionError("No " + type + " in " + components);
    }

    /** Starts a task (202) and gives the task as it ended. */
    private JsonNode run(String method, String path, Object body) throws Exception {
        return awaitTask(start(method, path, body), Duration.ofSeconds(240));
    }
}
