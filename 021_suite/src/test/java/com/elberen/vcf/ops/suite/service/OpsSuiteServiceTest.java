/*
 * Each test runs the real service factory and clients against a JDK HttpServer on a free local
 * port. The server records every request as one line and answers from a map keyed by method and
 * path. An OkHttp interceptor, handed out by a mocked client factory, rewrites each outgoing https
 * URL to that server. Tests preset answers, call the service, then compare the recorded lines.
 */
package com.elberen.vcf.ops.suite.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.elberen.vcf.lcm.sdk.common.OkHttpClientFactory;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponent;
import com.elberen.vcf.ops.suite.client.OpsSuiteClientFactory;
import com.elberen.vcf.ops.suite.client.exception.OpsSuiteClientException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the Ops suite service against a local server; the HTTP client sends the https requests it
 * is given to that server over plain http.
 */
class OpsSuiteServiceTest {
    private HttpServer server;
    /**
     * Concurrent collections, because the server's handler thread writes them while the test
     * thread reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> answers = new ConcurrentHashMap<>();
    private OpsSuiteServiceFactory factory;

    @BeforeEach
    void setUp() throws IOException {
        // Port 0 lets the system choose a free port; the interceptor reads the chosen one back.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Answers are keyed without the query string, but the recorded line keeps the full URI
            // with its query.
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            // One line per request: method, URI, Authorization header, the unsupported-API header
            // and the body, joined by spaces; a missing header prints as null and an empty body
            // leaves a trailing space.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + exchange.getRequestHeaders().getFirst("X-vRealizeOps-API-use-unsupported") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Any request without a preset answer gets 404 and an empty JSON object.
            String[] answer = answers.getOrDefault(key, new String[] {"404", "{}"});
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        OkHttpClient toLocalServer = new OkHttpClient.Builder().addInterceptor(chain -> {
            // Fails the call unless the service aimed at https on port 443 of the host it was
            // given.
            assertThat(chain.request().url().scheme() + "://" + chain.request().url().host() + ":"
                    + chain.request().url().port()).isEqualTo("https://ops.example:443");
            // Keeps the path and query and swaps only the scheme, host and port.
            return chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                    .scheme("http").host("localhost").port(server.getAddress().getPort()).build()).build());
        }).build();
        OkHttpClientFactory okHttpClientFactory = mock(OkHttpClientFactory.class);
        when(okHttpClientFactory.createOkHttpClient()).thenReturn(toLocalServer);
        factory = new OpsSuiteServiceFactory(new OpsSuiteClientFactory(okHttpClientFactory, null));
        // Login succeeds by default in every test; a test can override this answer.
        answers.put("POST /suite-api/api/auth/token/acquire", new String[] {"200", "{\"token\":\"tok-5\"}"});
    }

    @AfterEach
    void tearDown() {
        server.stop(0);
    }

    @Test
    void loginTokenIsSentOnGeneratedAndInternalCalls() {
        answers.put("GET /suite-api/internal/collectors", new String[] {"200",
                "{\"collector\":[{\"hostName\":\"CP.example\",\"state\":\"UP\",\"status\":\"ONLINE\"},"
                        + "{\"hostName\":\"cp2.example\",\"state\":\"DOWN\",\"status\":\"ONLINE\"}]}"});
        answers.put("POST /suite-api/internal/vcf/inventory/components", new String[] {"200", "{\"requestId\":\"r-1\"}"});
        OpsSuiteService service = factory.createOpsSuiteService("ops.example", "admin", "secret");

        // Host names match regardless of case, since the lower-case name finds the upper-case
        // collector; the second collector is ONLINE but DOWN, so it does not count as active.
        assertThat(service.isCloudProxyActive("cp.example")).isTrue();
        assertThat(service.isCloudProxyActive("cp2.example")).isFalse();
        VcfInventoryComponent component = new VcfInventoryComponent().componentUuid("c-1")
                .componentType(VcfInventoryComponent.ComponentTypeEnum.OPS);
        assertThat(service.registerComponent(component, "legacy-1").getRequestId()).isEqualTo("r-1");

        // Login is the first request, with the credentials sent as JSON and neither header set.
        assertThat(requests.get(0)).isEqualTo(
                "POST /suite-api/api/auth/token/acquire null null {\"username\":\"admin\",\"password\":\"secret\"}");
        // Later calls carry the token from the login answer and the unsupported-API header set to
        // true.
        assertThat(requests.get(1)).isEqualTo("GET /suite-api/internal/collectors vRealizeOpsToken tok-5 true ");
        // The one request between these, made during the second check, is not asserted; the legacy
        // id travels as a query parameter.
        assertThat(requests.get(3)).isEqualTo("POST /suite-api/internal/vcf/inventory/components?legacyUuid=legacy-1 "
                + "vRealizeOpsToken tok-5 true {\"componentUuid\":\"c-1\",\"componentType\":\"OPS\"}");
    }

    @Test
    void rejectedLoginAndMissingTelemetryEntry() {
        // An entry with no values reads as telemetry disabled.
        answers.put("GET /suite-api/api/deployment/config/globalsettings/TELEMETRY_ENABLED",
                new String[] {"200", "{\"key\":\"TELEMETRY_ENABLED\",\"values\":[]}"});
        assertThat(factory.createOpsSuiteService("ops.example", "admin", "secret").getTelemetry()).isFalse();

        // Overriding the login answer with 401 makes creating the service fail, so login happens
        // when the service is created.
        answers.put("POST /suite-api/api/auth/token/acquire", new String[] {"401", "{}"});
        assertThatThrownBy(() -> factory.createOpsSuiteService("ops.example", "admin", "wrong"))
                .isInstanceOf(OpsSuiteClientException.class);
    }
}
