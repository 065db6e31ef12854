/*
 * Starts an HTTP server on a free local port that records each request and answers the releases
 * and binary query paths with fixed JSON, then points the factory's base path at it and calls the
 * clients it builds. One test checks decoding into the nested models and the exact requests sent;
 * the other checks that a 500 answer surfaces as ApiException. Setup and teardown run around each
 * test, so every test starts with an empty request log.
 */
package com.elberen.vcf.lcm.fleet.upgrade.client;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.elberen.vcf.lcm.fleet.internal.api.v1.client.invoker.ApiException;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.BinaryQueryResponse;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.BinaryQuerySpec;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.BinaryQuerySpecItem;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.BinaryTag;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.ComponentType;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.PageOfReleaseVersions;
import com.elberen.vcf.lcm.sdk.common.OkHttpClientFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Calls the Fleet Upgrade internal API of a local server through the clients the factory builds.
 */
class FleetUpgradeClientsFactoryTest {
    private HttpServer server;
    /**
     * A thread-safe list, because the handler adds entries on the server's thread while the test
     * thread reads them.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private FleetUpgradeClientsFactory factory;

    @BeforeEach
    void setUp() throws IOException {
        // Port 0 lets the system pick a free port, read back later through server.getAddress().
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Records method, full URI with query string and body text, joined by spaces, so a GET
            // with no body ends in a trailing space.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String body = switch (path) {
                case "/fleet-lcm/v1/releases" -> "{\"elements\":[{\"version\":\"9.0.1\",\"components\":"
                        + "[{\"type\":\"OPS\",\"publicName\":\"Operations\",\"versions\":[\"9.0.1.2\"]}]}],"
                        + "\"pageMetadata\":{\"pageNumber\":1,\"totalPages\":3}}";
                case "/fleet-lcm/v1/binaries/query" -> "{\"components\":[{\"componentType\":\"OPS\",\"version\":"
                        + "\"9.0.1.2\",\"bundleTypes\":[{\"bundleType\":\"INSTALL\",\"binaries\":[{\"fileName\":"
                        + "\"ops.ova\",\"metadata\":[{\"tag\":\"DEPOT_MANIFEST\"}]}]}]}]}";
                // Any other path yields null, which becomes a 500 answer with a failure body.
                default -> null;
            };
            byte[] bytes = (body == null ? "{\"message\":\"failed\"}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 500 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        factory = new FleetUpgradeClientsFactory(new OkHttpClientFactory());
        // Sets the factory's private fusBasePath field by reflection to the server's address plus
        // /fleet-lcm, the prefix both handled paths start with.
        ReflectionTestUtils.setField(factory, "fusBasePath",
                "http://localhost:" + server.getAddress().getPort() + "/fleet-lcm");
    }

    @AfterEach
    void tearDown() {
        server.stop(0);
    }

    @Test
    void releasesAndBinariesAreQueriedAndRead() {
        PageOfReleaseVersions page = factory.createReleaseVersionApi().getReleases(1, 10, "VCF");
        BinaryQueryResponse binaries = factory.createBinaryApi().queryBinary(new BinaryQuerySpecItem().specs(List.of(
                new BinaryQuerySpec().componentType(ComponentType.OPS).version("9.0.1.2")
                        .bundleType(BinaryQuerySpec.BundleTypeEnum.INSTALL))));

        assertThat(page.getElements().getFirst().getComponents().getFirst().getType()).isEqualTo(ComponentType.OPS);
        assertThat(page.getPageMetadata().getTotalPages()).isEqualTo(3);
        assertThat(binaries.getComponents().getFirst().getBundleTypes().getFirst().getBinaries().getFirst()
                .getMetadata().getFirst().getTag()).isEqualTo(BinaryTag.DEPOT_MANIFEST);
        // The GET entry ends in a space because it carries no body; the POST entry holds the JSON
        // of the spec item.
        assertThat(requests).containsExactly("GET /fleet-lcm/v1/releases?pageNumber=1&pageSize=10&sku=VCF ",
                "POST /fleet-lcm/v1/binaries/query "
                        + "{\"specs\":[{\"componentType\":\"OPS\",\"version\":\"9.0.1.2\",\"bundleType\":\"INSTALL\"}]}");
    }

    @Test
    void serverErrorIsReported() {
        // Drops the /fleet-lcm prefix so the request reaches /v1/releases, which the handler does
        // not match and answers with 500.
        ReflectionTestUtils.setField(factory, "fusBasePath", "http://localhost:" + server.getAddress().getPort());

        // The null sku is skipped by ApiClient, and the exception message carries the HTTP status
        // code the assertion looks for.
        assertThatThrownBy(() -> factory.createReleaseVersionApi().getReleases(1, 10, null))
                .isInstanceOf(ApiException.class).hasMessageContaining("500");
        assertThat(requests).containsExactly("GET /v1/releases?pageNumber=1&pageSize=10 ");
    }
}
