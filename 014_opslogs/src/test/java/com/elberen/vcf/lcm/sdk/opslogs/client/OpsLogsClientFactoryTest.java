/*
 * Checks the login flow of the client that OpsLogsClientFactory builds. The mocked
 * RestTemplateFactory hands out a RestTemplate whose request factory asserts that each target is
 * https on port 9543 of the given host and reroutes it to a local JDK HttpServer. That server
 * records method, path, Authorization header and body, and answers with a session id on the
 * sessions path and a version body on any other path. The test expects a login POST without
 * authorization, then a GET that carries the session id as a Bearer token.
 */
package com.elberen.vcf.lcm.sdk.opslogs.client;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.elberen.vcf.lcm.sdk.common.RestTemplateFactory;
import com.elberen.vcf.lcm.sdk.opslogs.model.Version;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Logs in to a local Ops Logs server and reads its version; the RestTemplate sends the https
 * requests it is given to that server over plain http.
 */
class OpsLogsClientFactoryTest {
    private HttpServer server;
    /**
     * Copy-on-write lets the handler thread append while the test thread reads, with no extra
     * locking.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @AfterEach
    void tearDown() {
        server.stop(0);
    }

    @Test
    void loginSessionIdBecomesTheBearerTokenOfLaterRequests() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is read for every request, so a GET logs an empty string and its entry ends
            // in a trailing space.
            requests.add(exchange.getRequestMethod() + " " + path + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Any path other than the sessions path gets the version reply.
            byte[] body = (path.equals("/api/v1/sessions") ? "{\"sessionId\":\"s-42\"}"
                    : "{\"releaseName\":\"GA\",\"version\":\"9.0.0\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        RestTemplateFactory restTemplateFactory = mock(RestTemplateFactory.class);
        // Whatever timeouts and flag the factory passes, each call returns a new RestTemplate
        // aimed at the local server.
        when(restTemplateFactory.createRestTemplate(anyInt(), anyInt(), anyBoolean())).thenAnswer(i -> toLocalServer());

        OpsLogsClient client = new OpsLogsClientFactory(restTemplateFactory, null)
                .createOpsLogsClient("logs.example", "admin", "secret");
        // The recorded order shows the login request is sent before this version request.
        Version version = client.getForObject(OpsLogsEndpoints.VERSION_PATH, Version.class);

        assertThat(version.getVersion()).isEqualTo("9.0.0");
        // Login posts JSON with provider Local and no Authorization header, which is logged as
        // null; the GET then carries Bearer s-42, the session id from the login reply.
        assertThat(requests).containsExactly(
                "POST /api/v1/sessions null {\"username\":\"admin\",\"password\":\"secret\",\"provider\":\"Local\"}",
                "GET /api/v1/version Bearer s-42 ");
    }

    private RestTemplate toLocalServer() {
        return new RestTemplate(new SimpleClientHttpRequestFactory() {
            @Override
            public ClientHttpRequest createRequest(URI uri, HttpMethod method) throws IOException {
                assertThat(uri.getScheme() + "://" + uri.getAuthority()).isEqualTo("https://logs.example:9543");
                // Only the raw path is carried over, so encoded characters reach the server
                // unchanged and any query string is dropped.
                return super.createRequest(URI.create("http://localhost:" + server.getAddress().getPort()
                        + uri.getRawPath()), method);
            }
        });
    }
}
