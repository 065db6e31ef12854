/*
 * Exercises the network insight services, built by the real client factory, against an in-process
 * HTTP server. Each reply body comes from the answers map keyed by path and defaults to an empty
 * JSON object. Both login paths also set two cookies. The handler logs method, URI with query,
 * CSRF header, Cookie header and body for each request, so the tests can check which token and
 * which cookie follow a login.
 */
package com.elberen.vcf.lcm.sdk.vrni.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.elberen.vcf.lcm.sdk.common.OkHttpClientFactory;
import com.elberen.vcf.lcm.sdk.common.RestTemplateFactory;
import com.elberen.vcf.lcm.sdk.vrni.client.VrniClientFactory;
import com.elberen.vcf.lcm.sdk.vrni.client.exception.VrniClientException;
import com.elberen.vcf.trust.authzn.service.interceptor.InterceptorFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Drives the network insight services against a local server; the RestTemplate sends the https
 * requests it is given to that server over plain http.
 */
class VrniServiceTest {
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Reply body for each request path; tests change an entry between calls to steer the next
     * reply.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private VrniClientFactory clientFactory;

    @BeforeEach
    void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("x-vrni-csrf-token") + " "
                    + exchange.getRequestHeaders().getFirst("Cookie") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Two cookies are set so that the log can show only the session cookie being sent
            // back, not OTHER.
            if (path.equals("/api/auth/login") || path.equals("/api/ni/auth/token")) {
                exchange.getResponseHeaders().add("Set-Cookie", "OTHER=1");
                exchange.getResponseHeaders().add("Set-Cookie", "VRNI-JSESSIONID=j-9");
            }
            byte[] body = answers.getOrDefault(path, "{}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        RestTemplateFactory restTemplateFactory = mock(RestTemplateFactory.class);
        // Any call to the three-argument createRestTemplate returns a fresh redirecting template.
        when(restTemplateFactory.createRestTemplate(anyInt(), anyInt(), anyBoolean())).thenAnswer(i -> toLocalServer());
        clientFactory = new VrniClientFactory(restTemplateFactory, new OkHttpClientFactory(), null,
                mock(InterceptorFactory.class));
    }

    @AfterEach
    void tearDown() {
        server.stop(0);
    }

    private RestTemplate toLocalServer() {
        return new RestTemplate(new SimpleClientHttpRequestFactory() {
            @Override
            public ClientHttpRequest createRequest(URI uri, HttpMethod method) throws IOException {
                // Requests must target the host and port given to the service factory. The query
                // is kept because the user call depends on includePolicies=true.
                assertThat(uri.getScheme() + "://" + uri.getAuthority()).isEqualTo("https://ni.example:8443");
                return super.createRequest(URI.create("http://localhost:" + server.getAddress().getPort()
                        + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())), method);
            }
        });
    }

    @Test
    void loginTokenAndSessionCookieGoOnLaterRequests() {
        answers.put("/api/auth/login", "{\"csrfToken\":\"csrf-1\"}");
        answers.put("/api/auth/user", "{\"policies\":{\"telemetryStatus\":\"enabled\"}}");

        VrniService service = new VrniServiceFactory(clientFactory).createVrniService("ni.example:8443", "admin", "pw");

        assertThat(service.isTelemetryEnabled()).isTrue();
        // The login carries no token or cookie and sends the JSON credentials. The next call sends
        // csrf-1 in the CSRF header and only the session cookie, with an empty body.
        assertThat(requests).containsExactly(
                "POST /api/auth/login null null {\"username\":\"admin\",\"password\":\"pw\"}",
                "GET /api/auth/user?includePolicies=true csrf-1 VRNI-JSESSIONID=j-9 ");
    }

    @Test
    void stopServicesReportsNoOpAsFalseAndABlankStatusAsError() {
        answers.put("/api/ni/auth/token", "{\"token\":\"t-3\"}");
        VrniNiService service = new VrniNiServiceFactory(clientFactory).createVrniNiService("ni.example:8443", "admin", "pw");

        // The same path answers differently between calls: no_op maps to false, STARTED maps to
        // true, and an empty status raises VrniClientException.
        answers.put("/api/ni/infra/stop-services", "{\"status\":\"no_op\"}");
        assertThat(service.initiateStopServices()).isFalse();
        answers.put("/api/ni/infra/stop-services", "{\"status\":\"STARTED\"}");
        assertThat(service.initiateStopServices()).isTrue();
        answers.put("/api/ni/infra/stop-services", "{\"status\":\"\"}");
        assertThatThrownBy(service::initiateStopServices).isInstanceOf(VrniClientException.class);

        // Entry 0 is the token request, so entry 1 is the first stop call. The token from the
        // token reply travels in the CSRF header, next to the session cookie.
        assertThat(requests.get(1)).isEqualTo(
                "POST /api/ni/infra/stop-services t-3 VRNI-JSESSIONID=j-9 ");
    }
}
