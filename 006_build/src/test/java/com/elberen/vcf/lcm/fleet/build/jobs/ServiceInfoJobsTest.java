/*
 * Runs five jobs through the service's HTTP endpoints, reached with the base class's send and
 * call, and reads each JSON answer as a Jackson tree. configure runs the config workflow and
 * returns a task whose status is checked. The deployment flavor that configure stores is shared
 * service state: the supported-types test needs VCF, and the config test switches to VVF and then
 * back to VCF. The network test starts its own SSH server and compares the SSL and certificate
 * answers with STAND_IN's certificate.
 */
package com.elberen.vcf.lcm.fleet.build.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.StreamSupport;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.digest.BuiltinDigests;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.jupiter.api.Test;

/** Jobs 1-5 of the Fleet Build Service: health, supported component types, network address attributes, sizing, config. */
class ServiceInfoJobsTest extends FleetBuildJobTestBase {

    @Test
    void healthIsOpenAndUp() throws Exception {
        // Unlike every other request here, this one goes through send with the full URL and no
        // VIEWER argument.
        Answer health = send("GET", "http://localhost:" + port + "/v1/health", null, null);

        assertThat(health.status()).isEqualTo(200);
        assertThat(health.body().path("up").asBoolean()).isTrue();
    }

    @Test
    void supportedComponentTypesAreThoseOfTheDeploymentFlavor() throws Exception {
        // The type list depends on the flavor, so the flavor is set to VCF first, and the workflow
        // must succeed before the types are read.
        assertThat(configure(Map.of("deploymentFlavor", "VCF")).path("status").asText()).isEqualTo("SUCCEEDED");

        Answer types = call("GET", "/v1/supported-components", VIEWER, null);

        assertThat(types.status()).isEqualTo(200);
        assertThat(types.body().findValuesAsText("componentType")).containsExactly("OPS_LOGS", "OPS_DATA_PLATFORM",
                "OPS_NETWORKS", "VIDB", "SALT", "VCFA", "VCF_FLEET_DEPOT");
    }

    @Test
    void networkAddressAttributesOfEachTypeAndPerServerErrors() throws Exception {
        // Starts a local SSH server with a generated RSA host key and refuses every password. A
        // thumbprint needs only the host key, which SSH offers before any login.
        SshServer ssh = SshServer.setUpDefaultServer();
        SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider();
        hostKey.setAlgorithm(KeyUtils.RSA_ALGORITHM);
        ssh.setHost("localhost");
        ssh.setKeyPairProvider(hostKey);
        ssh.setPasswordAuthenticator((user, password, session) -> false);
        ssh.start();
        try {
            // The expected value is the SHA-256 fingerprint that KeyUtils makes from the public
            // key the provider generated.
            String rsa = KeyUtils.getFingerPrint(BuiltinDigests.sha256,
                    hostKey.loadKeys(null).iterator().next().getPublic());
            // Results come back in request order. The entry for port 1 must carry an error of its
            // own rather than fail the whole request.
            JsonNode sshPrints = attributes("SSH_THUMBPRINT", server("localhost", ssh.getPort()), server("localhost", 1));
            assertThat(sshPrints.get(0).path("value").asText()).isEqualTo(rsa);
            assertThat(sshPrints.get(1).path("error").path("code").asText()).isEqualTo("VCF_LCM_FETCH_SSH_THUMBPRINT");
        } finally {
            // stop(true) closes the server at once, and the finally block runs it even when an
            // assertion fails.
            ssh.stop(true);
        }

        byte[] certificate = STAND_IN.certificate().getEncoded();
        // Names the server three ways: STAND_IN_HTTPS with no port, a host:port address with no
        // separate port, and localhost with a separate port. The first and third must give the
        // same thumbprint.
        JsonNode sslPrints = attributes("SSL_THUMBPRINT", server(STAND_IN_HTTPS, null), server("localhost:1", null),
                server("localhost", STAND_IN.port(1)));
        // Hashes the DER certificate with SHA-256 and writes it as uppercase hex pairs joined by
        // colons, such as 0A:1B:…. The 32 digest bytes give 32 pairs.
        String thumbprint = HexFormat.ofDelimiter(":").withUpperCase()
                .formatHex(MessageDigest.getInstance("SHA-256").digest(certificate));
        assertThat(sslPrints.get(0).path("value").asText()).isEqualTo(thumbprint);
        assertThat(sslPrints.get(1).path("error").path("code").asText()).isEqualTo("VCF_LCM_FETCH_SSL_THUMBPRINT");
        assertThat(sslPrints.get(2).path("value").asText()).isEqualTo(thumbprint);

        // The PEM text parsed back as X.509 must give exactly the DER bytes of STAND_IN's
        // certificate.
        JsonNode pem = attributes("CERTIFICATE", server(STAND_IN_HTTPS, null)).get(0);
        assertThat(CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
                pem.path("value").asText().getBytes(StandardCharsets.US_ASCII))).getEncoded()).isEqualTo(certificate);

        // Only two values come back, so the unresolvable .invalid name holds an error in place of
        // a value.
        JsonNode ipv4 = attributes("IPV4", server("127.0.0.1", null), server("localhost", null),
                server("no-such-host.invalid", null));
        assertThat(ipv4.findValuesAsText("value")).containsExactly("127.0.0.1", "127.0.0.1");
        assertThat(ipv4.get(2).path("error").path("code").asText()).isEqualTo("VCF_LCM_DNS_RESOLVE_TO_IP");
        // The IPv6 loopback comes back in Java's uncompressed form. An IPv4 literal gives an empty
        // value rather than an error.
        assertThat(attributes("IPV6", server("::1", null), server("127.0.0.1", null)).findValuesAsText("value"))
                .containsExactly("0:0:0:0:0:0:0:1", "");

        // An unknown type is a 400 for the whole call, not a per-server error.
        Answer badType = call("POST", "/v1/network/address-attributes?type=MAC", VIEWER, List.of(server("localhost", null)));
        assertThat(badType.status()).isEqualTo(400);
        assertThat(badType.body().path("code").asText()).isEqualTo("VCF_LCM_400_INVALID_REQUEST");
        assertThat(badType.body().at("/message/defaultMessage").asText()).isEqualTo("Property type has the value MAC, which is not valid.");
    }

    @Test
    void sizingFromTheSizingReferenceData() throws Exception {
        // The expected sizes come from the reference file on the class path rather than from
        // numbers written into the test.
        JsonNode data = JSON.readTree(getClass().getClassLoader().getResource("sizingdata/vms-sizing-references.json"));
        JsonNode ops = data.path("vcfOperations");

        Answer requirements = call("POST", "/v1/resources/requirements", VIEWER, Map.of("specs", List.of(
                Map.of("componentType", "OPS", "formFactor", "medium", "numberOfNodes", 2),
                Map.of("componentType", "OPS_LOGS", "formFactor", "small", "numberOfNodes", 1))));

        assertThat(requirements.status()).isEqualTo(200);
        JsonNode components = requirements.body().path("components");
        JsonNode opsNeeds = find(components, "OPS");
        // Needs scale with node count: with 8 medium cores, two medium OPS nodes need 2 × 8 = 16.
        assertThat(opsNeeds.path("numberOfCores").asInt()).isEqualTo(2 * ops.at("/cpuCores/medium").asInt());
        assertThat(opsNeeds.path("storage").asLong()).isEqualTo(2 * ops.at("/storageGb/medium").asLong());
        assertThat(find(components, "OPS_LOGS").path("deploymentType").asText()).isEqualTo("VSP");
        // only the appliances (OVA) count in the totals
        assertThat(requirements.body().path("totalNumberOfCores").asInt()).isEqualTo(opsNeeds.path("numberOfCores").asInt());
        assertThat(requirements.body().path("totalMemory").asDouble()).isEqualTo(opsNeeds.path("memory").asDouble());

        Answer sizes = call("GET", "/v1/resources/sizes?componentType=OPS", VIEWER, null);
        List<String> defined = new ArrayList<>();
        ops.path("cpuCores").fieldNames().forEachRemaining(defined::add);
        // The size names must equal the keys under cpuCores, in any order, but small, medium and
        // xlarge must keep that relative order.
        assertThat(JSON.convertValue(sizes.body().path("componentSizeNames"), String[].class))
                .containsExactlyInAnyOrderElementsOf(defined).containsSubsequence("small", "medium", "xlarge");
        Answer unknown = call("GET", "/v1/resources/sizes?componentType=NO_SUCH_TYPE", VIEWER, null);
        assertThat(unknown.status()).isEqualTo(404);
    }

    @Test
    void setConfigRunsTheWorkflowAndGetShowsTheNewConfig() throws Exception {
        JsonNode task = configure(Map.of("deploymentFlavor", "VVF", "fleetDepot", Map.of("fqdn", "depot.test")));
        assertThat(task.path("status").asText()).isEqualTo("SUCCEEDED");
        JsonNode config = call("GET", "/v1/config", VIEWER, null).body();
        // The config id must be the id of the first vcf-fleet-lcm component in the inventory at
        // STAND_IN_URL.
        JsonNode instance = send("GET", STAND_IN_URL + "/api/inventory/v1/components?componentType=vcf-fleet-lcm", null, null)
                .body().path("components").get(0);
        assertThat(config.path("id").asText()).isEqualTo(instance.path("id").asText());
        assertThat(config.path("deploymentFlavor").asText()).isEqualTo("VVF");
        assertThat(config.at("/vspCluster/fqdn").asText()).isEqualTo(STAND_IN_HTTPS);

        // a spec without a flavor keeps the stored one; then back to VCF, which the other jobs expect
        assertThat(configure(Map.of()).path("status").asText()).isEqualTo("SUCCEEDED");
        assertThat(call("GET", "/v1/config", VIEWER, null).body().path("deploymentFlavor").asText()).isEqualTo("VVF");
        configure(Map.of("deploymentFlavor", "VCF"));
        assertThat(call("GET", "/v1/config", VIEWER, null).body().path("deploymentFlavor").asText()).isEqualTo("VCF");
    }

    /**
     * Map.of rejects null values, so a missing port is left out of the map rather than sent as
     * null.
     */
    private static Map<String, Object> server(String address, Integer port) {
        return port == null ? Map.of("address", address) : Map.of("address", address, "port", port);
    }

    @SafeVarargs
    private JsonNode attributes(String type, Map<String, Object>... servers) throws Exception {
        Answer answer = call("POST", "/v1/network/address-attributes?type=" + type, VIEWER, List.of(servers));
        assertThat(answer.status()).isEqualTo(200);
        assertThat(answer.body()).hasSize(servers.length);
        return answer.body();
    }

    /**
     * orElseThrow fails the test with NoSuchElementException when no component has the type.
     */
    private static JsonNode find(JsonNode components, String type) {
        return StreamSupport.stream(components.spliterator(), false)
                .filter(c -> type.equals(c.path("componentType").asText())).findFirst().orElseThrow();
    }
}
