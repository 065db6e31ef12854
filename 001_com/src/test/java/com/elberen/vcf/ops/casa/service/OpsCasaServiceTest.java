/*
 * Tests the CaSA service end to end against a JDK HttpServer on a free local port. setUp starts
 * the server, whose single handler logs each request as method, path, Authorization header and
 * body into requests, then replies with the status and body stored under "METHOD path" in answers.
 * A mocked RestTemplateFactory hands out RestTemplates that check the https authority and rewrite
 * each URI to that server, so the service built by the real factories stays on the machine. Each
 * test fills answers first, calls the service, then checks the logged requests.
 */
package com.elberen.vcf.ops.casa.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.elberen.vcf.lcm.sdk.common.OkHttpClientFactory;
import com.elberen.vcf.lcm.sdk.common.RestTemplateFactory;
import com.elberen.vcf.ops.casa.client.OpsCasaClientFactory;
import com.elberen.vcf.ops.casa.model.ServiceAccount;
import com.elberen.vcf.trust.authzn.service.interceptor.InterceptorFactory;
import com.sun.net.httpserver.HttpServer;
import com.vmware.vcops.casarest.exception.OpsCasaClientException;
import com.vmware.vcops.casarest.model.ops.casa.api.OpsSupportBundleSizes;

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
 * Drives the CaSA service against a local server; the RestTemplate sends the https requests it is
 * given to that server over plain http.
 */
class OpsCasaServiceTest {
    private HttpServer server;
    /**
     * Copy-on-write because the server handler appends from its own thread while the test thread
     * reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Keyed by method and path without the query, e.g. "GET
     * /casa/sysadmin/cluster/support_bundle/b1/status"; each value is {status code, body}.
     */
    private final Map<String, String[]> answers = new ConcurrentHashMap<>();
    private OpsCasaService service;

    @BeforeEach
    void setUp() throws IOException {
        // Port 0 lets the OS pick a free port, read back later through server.getAddress().
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String key = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            // An empty body leaves a trailing space, which is why the authorize entry is expected
            // to end in " ".
            requests.add(key + " " + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Calls with no stub answer 404 with an empty JSON object.
            String[] answer = answers.getOrDefault(key, new String[] {"404", "{}"});
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length must match the bytes written; the empty 201 stub gives length 0, which
            // HttpServer treats as chunked, and no bytes follow.
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            exchange.getResponseBody().write(body);
            // Closing ends the exchange so the client sees the whole response.
            exchange.close();
        });
        server.start();
        RestTemplateFactory restTemplateFactory = mock(RestTemplateFactory.class);
        // Every template requested, whatever timeouts are asked for, points at the local server.
        when(restTemplateFactory.createRestTemplate(anyInt(), anyInt())).thenAnswer(invocation -> toLocalServer());
        // Stubbed for every test; the first test checks that this endpoint is called with Basic
        // credentials and an empty body.
        answers.put("POST /casa/authorize", new String[] {"200", "{\"accessToken\":\"tok-1\"}"});
        OpsCasaClientFactory clientFactory = new OpsCasaClientFactory(restTemplateFactory, new OkHttpClientFactory(),
                null, mock(InterceptorFactory.class));
        // Host and port here form the https authority that toLocalServer asserts on every request.
        service = new OpsCasaServiceFactory(clientFactory).createOpsCasaService("ops.example:8443", "admin", "secret");
    }

    @AfterEach
    void tearDown() {
        // A delay of 0 stops without waiting for open exchanges to finish.
        server.stop(0);
    }

    private RestTemplate toLocalServer() {
        return new RestTemplate(new SimpleClientHttpRequestFactory() {
            @Override
            public ClientHttpRequest createRequest(URI uri, HttpMethod method) throws IOException {
                // Fails the test if the service sends anything other than https to the configured
                // host and port.
                assertThat(uri.getScheme() + "://" + uri.getAuthority()).isEqualTo("https://ops.example:8443");
                return super.createRequest(URI.create("http://localhost:" + server.getAddress().getPort()
                        + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())), method);
            }
        });
    }

    @Test
    void serviceAccountCallsUseBasicAuthAndReportTheStatus() {
        ServiceAccount account = ServiceAccount.builder().username("svc").password("pw").key("lcm").build();
        answers.put("POST /casa/auth/users", new String[] {"201", ""});
        // A 201 with an empty body must count as success and a 500 as failure, per the asserts
        // below.
        answers.put("DELETE /casa/auth/users", new String[] {"500", "{}"});

        assertThat(service.createServiceAccount(account)).isTrue();
        assertThat(service.deleteServiceAccount(account)).isFalse();

        // Expected header on every call, the authorize request included.
        String basic = "Basic YWRtaW46c2VjcmV0";
        // contains checks presence, not order; the JSON body must list username, password and key
        // in that order.
        assertThat(requests).contains("POST /casa/authorize " + basic + " ",
                "POST /casa/auth/users " + basic + " {\"username\":\"svc\",\"password\":\"pw\",\"key\":\"lcm\"}",
                "DELETE /casa/auth/users " + basic + " {\"username\":\"svc\",\"password\":\"pw\",\"key\":\"lcm\"}");
    }

    @Test
    void supportBundleIsPolledOnTheReturnedStatusLinkUntilItEnds() {
        // A multi-node answer: an array of one entry whose document is itself JSON text. Its href
        // host node-2 would fail the authority check in toLocalServer, so the poll has to reach
        // the configured host on the link's path.
        String created = "[{\"httpCode\":201,\"document\":\"{\\\"link\\\":{\\\"href\\\":"
                + "\\\"https://node-2/casa/sysadmin/cluster/support_bundle/b1/status\\\"}}\"}]";
        answers.put("POST /casa/sysadmin/cluster/support_bundle", new String[] {"200", created});
        answers.put("GET /casa/sysadmin/cluster/support_bundle/b1/status",
                new String[] {"200", "{\"status\":\"STATUS_SUCCESS\"}"});

        // Returns once the status reads STATUS_SUCCESS.
        service.generateSupportBundle("b1", OpsSupportBundleSizes.LIGHT, 1);

        // The create body carries the given timestamp and the size name.
        assertThat(requests).anyMatch(r -> r.startsWith("POST /casa/sysadmin/cluster/support_bundle ")
                && r.endsWith("{\"timestamp\":\"b1\",\"size\":\"LIGHT\"}"));
        assertThat(requests).anyMatch(r -> r.startsWith("GET /casa/sysadmin/cluster/support_bundle/b1/status"));

        // Re-stubbing the same key works because answers is read on every request, so the second
        // run sees STATUS_FAILED.
        answers.put("GET /casa/sysadmin/cluster/support_bundle/b1/status",
                new String[] {"200", "{\"status\":\"STATUS_FAILED\"}"});
        // A failed bundle surfaces as OpsCasaClientException.
        assertThatThrownBy(() -> service.generateSupportBundle("b1", OpsSupportBundleSizes.LIGHT, 1))
                .isInstanceOf(OpsCasaClientException.class);
    }
}
