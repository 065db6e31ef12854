package com.elberen.vcf.lcm.fleet.build.jobs;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Job 11: the service capabilities registry, called on the internal port (as the other Fleet services do, without a
 * token). Node certificates are kept in the certificate store and shown again on reads.
 */
class ServiceCapabilitiesJobTest extends FleetBuildJobTestBase {
    private static final String PATH = "/v1/service-registry/services";

    @Test
    void registerListGetUpdatePatchAndDelete() throws Exception {
        String ops = "ops-" + UUID.randomUUID();
        String vcfa = "vcfa-" + UUID.randomUUID();
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes())
                .encodeToString(STAND_IN.certificate().getEncoded()) + "\n-----END CERTIFICATE-----\n";
        Map<String, Object> node = Map.of("name", "node 1", "baseUrl", "https://" + STAND_IN_HTTPS,
                "addresses", List.of(Map.of("type", "IPv4", "value", "127.0.0.1"), Map.of("type", "FQDN", "value", "localhost")),
                "certificates", List.of(pem));

        Answer registered = call("POST", PATH, null, Map.of("services", List.of(
                Map.of("key", ops, "name", "Ops", "type", "OPS", "version", "1", "port", "443", "nodes", List.of(node)),
                Map.of("key", vcfa, "name", "Automation", "type", "VCFA"))));
        assertThat(registered.status()).isEqualTo(201);
        assertThat(registered.body().path("services").findValuesAsText("key")).containsExactly(ops, vcfa);

        assertThat(call("GET", PATH + "?pageSize=100", null, null).body().path("services").findValuesAsText("key"))
                .contains(ops, vcfa);
        JsonNode stored = call("GET", PATH + "/" + ops, null, null).body();
        assertThat(stored.at("/nodes/0/certificates/0").asText()).isEqualToIgnoringWhitespace(pem);
        assertThat(stored.at("/nodes/0/addresses").findValuesAsText("type")).containsExactly("FQDN", "IPv4");

        Answer updated = call("PUT", PATH + "/" + vcfa, null, Map.of("key", vcfa, "name", "Automation 2", "version", "2"));
        assertThat(updated.status()).isEqualTo(200);
        assertThat(updated.body().path("type").isMissingNode()).isTrue();
        assertThat(updated.body().path("name").asText()).isEqualTo("Automation 2");

        // patch: given fields and addresses change, the rest stays; a node of a new name is added
        JsonNode patched = call("PATCH", PATH + "/" + ops, null, Map.of("key", ops, "version", "2", "nodes", List.of(
                Map.of("name", "node 1", "addresses", List.of(Map.of("type", "IPv4", "value", "127.0.0.2"))),
                Map.of("name", "node 2", "addresses", List.of(Map.of("type", "IPv6", "value", "::1")))))).body();
        assertThat(List.of(patched.path("version").asText(), patched.path("name").asText())).containsExactly("2", "Ops");
        assertThat(patched.at("/nodes/0/addresses").findValuesAsText("value")).containsExactly("localhost", "127.0.0.2");
        assertThat(patched.at("/nodes/1/name").asText()).isEqualTo("node 2");

        assertThat(call("DELETE", PATH + "/" + vcfa, null, null).status()).isEqualTo(204);
        Answer gone = call("GET", PATH + "/" + vcfa, null, null);
        assertThat(gone.status()).isEqualTo(404);
        assertThat(gone.body().path("code").asText()).isEqualTo("VCF_LCM_404_GENERIC_NOT_FOUND");
        assertThat(call("DELETE", PATH + "/" + vcfa, null, null).status()).isEqualTo(404);

        assertThat(call("DELETE", PATH, null, null).status()).isEqualTo(204);
        assertThat(call("GET", PATH, null, null).body().at("/pageMetadata/totalElements").asInt()).isZero();
    }
}
