/*
 * Runs FleetBuildServiceClient against an in-process JDK HttpServer that answers fixed JSON by
 * path and records each request line. The tests then check both the parsed results and the exact
 * requests the client sent.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elberen.vcf.lcm.errorframework.exception.LcmRestClientException;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Components;
import com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.VspCluster;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Reads components, SDDC LCMs and the config from a local Fleet Build Service.
 */
class FleetBuildServiceClientTest {
    /**
     * Bound to a fresh ephemeral port in setUp and stopped after each test, so no state carries
     * between tests.
     */
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence a concurrent list;
     * each entry keeps the query string, e.g. "GET /fleet-lcm/v1/config".
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private FleetBuildServiceClient client;

    @BeforeEach
    void setUp() throws IOException {
        // Port 0 lets the OS pick a free port; the client's base URL reads it back from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            int status = 200;
            // Paths matched by no branch below answer 200 with an empty JSON object.
            String body = "{}";
            if (path.equals("/fleet-lcm/v1/components")) {
                // The extra unknownField checks that parsing still succeeds when the answer
                // carries a property the model does not map.
                body = "{\"components\":[{\"id\":\"0c6a2d4e-1b2c-4d5e-8f90-123456789abc\",\"componentType\":\"VSP\","
                        + "\"version\":\"9.0.0\",\"vspCluster\":{\"type\":\"MANAGEMENT\"},\"unknownField\":1}]}";
            } else if (path.equals("/fleet-lcm/v1/config")) {
                body = "{\"deploymentFlavor\":\"VCF\"}";
            } else if (path.equals("/fleet-lcm/v1/sddc-lcms/missing")) {
                status = 404;
            } else if (path.equals("/fleet-lcm/v1/sddc-lcms/bad")) {
                status = 400;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length passed here is the byte count of the encoded body, so the response is
            // sent whole.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        client = new FleetBuildServiceClient("http://localhost:" + server.getAddress().getPort() + "/fleet-lcm/v1");
    }

    @AfterEach
    void tearDown() {
        server.stop(0);
    }

    @Test
    void readsComponentsOfAnSddcLcmAndTheDeploymentFlavor() {
        Components components = client.getComponentsBySddcLcmId("s-1");

        assertThat(components.getComponents().getFirst().getVspCluster().getType()).isEqualTo(VspCluster.TypeEnum.MANAGEMENT);
        assertThat(client.getDeploymentFlavor()).isEqualTo("VCF");
        // Pins that the client adds includeVcdMigrator=true to the components query and makes no
        // calls beyond these two.
        assertThat(requests).containsExactly("GET /fleet-lcm/v1/components?sddcLcmId=s-1&includeVcdMigrator=true",
                "GET /fleet-lcm/v1/config");
    }

    @Test
    void notFoundSddcLcmIsNullAndOtherClientErrorsAreWrapped() {
        // A 404 comes back as null, while the 400 below surfaces as LcmRestClientException.
        assertThat(client.getSddcLcmById("missing")).isNull();
        assertThatThrownBy(() -> client.getSddcLcmById("bad")).isInstanceOf(LcmRestClientException.class);
    }
}
