/*
 * Runs a VCFA service, built by the real factories, against an in-process HTTP server and checks
 * both the replies it parses and each request it sends. setUp starts the server and mocks the
 * RestTemplate factory so that every client gets toLocalServer, which rewrites each https URI to
 * the local port. The handler records method, path, Authorization and Accept for every request.
 * The tests assert that log to prove call order and headers: a session login, then the entity POST
 * with the bearer token, then the task fetch.
 */
package com.elberen.vcf.lcm.sdk.vcfa.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.elberen.vcf.lcm.sdk.common.RestTemplateFactory;
import com.elberen.vcf.lcm.sdk.vcfa.client.VcfaClientFactory;
import com.elberen.vcf.lcm.sdk.vcfa.exception.VcfaClientException;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaEntity;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaFdsPropagationData;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaTask;
import com.elberen.vcf.lcm.sdk.vcfa.util.VcfaClientUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Drives the VCFA service against a local server; the RestTemplate sends the https requests it is
 * given to that server over plain http.
 */
class VcfaServiceTest {
    private HttpServer server;
    /**
     * Written by the server thread and read by the test thread, hence the concurrent list; each
     * entry is method, path, Authorization and Accept joined by spaces.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Task URL that the entity POST returns in a header; its path is the one the handler answers
     * with task JSON. Setting it to null makes the header go missing, and volatile lets the
     * handler thread see that change.
     */
    private volatile String taskLocation = "https://vcfa.example/api/task/t-1";
    private VcfaService service;

    @BeforeEach
    void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getAddress when URIs
        // are rewritten.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + exchange.getRequestHeaders().getFirst("Accept"));
            String body = "{}";
            // The session reply carries the access token only in a header; its body stays an empty
            // JSON object.
            if (path.endsWith("/sessions/provider")) {
                exchange.getResponseHeaders().add("x-vmware-vcloud-access-token", "bearer-7");
            } else if (path.startsWith("/cloudapi/1.0.0/entityTypes/")) {
                if (taskLocation != null) {
                    exchange.getResponseHeaders().add("x-vmware-vcloud-task-location", taskLocation);
                }
            } else if (path.equals("/api/task/t-1")) {
                body = "{\"id\":\"t-1\",\"href\":\"https://vcfa.example/api/task/t-1\",\"status\":\"running\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        RestTemplateFactory restTemplateFactory = mock(RestTemplateFactory.class);
        // Every client gets a fresh redirecting template, whatever timeouts it asks for.
        when(restTemplateFactory.createRestTemplate(anyInt(), anyInt())).thenAnswer(i -> toLocalServer());
        VcfaClientUtils utils = new VcfaClientUtils();
        service = new VcfaServiceFactory(new VcfaClientFactory(restTemplateFactory, utils, null), utils)
                .createVcfaService("vcfa.example", "admin@System", "secret");
    }

    @AfterEach
    void tearDown() {
        server.stop(0);
    }

    private RestTemplate toLocalServer() {
        return new RestTemplate(new SimpleClientHttpRequestFactory() {
            @Override
            public ClientHttpRequest createRequest(URI uri, HttpMethod method) throws IOException {
                // The client must aim at the configured host with port 443 spelled out; any other
                // target fails the test here. Only the path is carried over to the local URI.
                assertThat(uri.getScheme() + "://" + uri.getAuthority()).isEqualTo("https://vcfa.example:443");
                return super.createRequest(URI.create("http://localhost:" + server.getAddress().getPort()
                        + uri.getRawPath()), method);
            }
        });
    }

    @Test
    void fdsPropagationReturnsTheTaskNamedInTheResponseHeaders() {
        VcfaFdsPropagationData data = new VcfaFdsPropagationData();
        data.setName("fds");
        data.setEntity(new VcfaEntity());

        VcfaTask task = service.propagateFdsData(data);

        assertThat(task.getId()).isEqualTo("t-1");
        assertThat(task.getStatus()).isEqualTo("running");
        // Accept changes for the task fetch, and the bearer token from the session header is
        // reused on both later calls.
        assertThat(requests).containsExactly(
                "POST /tm/cloudapi/1.0.0/sessions/provider Basic YWRtaW5AU3lzdGVtOnNlY3JldA== application/json;version=40.0",
                "POST /cloudapi/1.0.0/entityTypes/urn:vcloud:type:vmware:fdsServiceCapability:1.0.0 Bearer bearer-7 application/json;version=40.0",
                "GET /api/task/t-1 Bearer bearer-7 application/*+json;version=40.0");
    }

    @Test
    void fdsPropagationFailsWithoutDataOrWithoutTaskHeader() {
        // Two failure paths, each surfacing as VcfaClientException: null data, and an entity reply
        // without the task-location header.
        assertThatThrownBy(() -> service.propagateFdsData(null)).isInstanceOf(VcfaClientException.class);

        taskLocation = null;
        VcfaFdsPropagationData data = new VcfaFdsPropagationData();
        assertThatThrownBy(() -> service.propagateFdsData(data)).isInstanceOf(VcfaClientException.class);
    }
}
