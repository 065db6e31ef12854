/*
 * Checks how SddcLcmClient addresses and authenticates its calls, using a JDK HttpServer on a free
 * port that records each request and replies with whatever JSON the test puts in answer. The
 * interceptor from toLocalServer records the URL the client intended and then rewrites it to plain
 * http on localhost, so a test can assert both the intended address and what arrived. One test
 * uses a username and password and the other a token.
 */
package com.elberen.vcf.lcm.sddc.build.client;

import static org.assertj.core.api.Assertions.assertThat;

import com.elberen.vcf.lcm.sddc.build.api.client.model.Health;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the client against a local HTTP server. The client always addresses https on port 443 of
 * the FQDN it is given, so the test's HTTP client records that address and hands the call to the
 * local server.
 */
class SddcLcmClientTest {
    private static final String FQDN = "sddc-lcm.example.test";

    private HttpServer server;
    /**
     * One entry per request holding the method, the URI and the Authorization header, or the text
     * null when the header is absent.
     */
    private final List<String> received = new ArrayList<>();
    private final List<HttpUrl> addressed = new ArrayList<>();
    private String answer;

    @BeforeEach
    void startServer() throws IOException {
        // Port 0 picks a free port; a backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The content length is the UTF-8 byte count of the answer, not its character count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    private OkHttpClient toLocalServer() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            addressed.add(url);
            // Scheme, host and port are replaced while the path and query stay, so the server sees
            // the path the client built.
            HttpUrl local = url.newBuilder().scheme("http").host("localhost").port(server.getAddress().getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        }).build();
    }

    @Test
    void credentialsClientAsksHealthOverHttpsWithBasicAuth() throws Exception {
        answer = "{\"up\": true, \"details\": \"ignored\"}";

        Health health = new SddcLcmClient(FQDN, "admin", "secret", toLocalServer()).healthApi().getHealth();

        assertThat(health.getUp()).isTrue();
        // The recorded URL shows the client chose https, the given FQDN and the default port,
        // which HttpUrl leaves out of toString for https on 443.
        assertThat(addressed).extracting(HttpUrl::toString).containsExactly("https://" + FQDN + "/v1/health");
        // Credentials.basic builds the expected Basic header from the same username and password.
        assertThat(received).containsExactly("GET /v1/health " + Credentials.basic("admin", "secret"));
    }

    @Test
    void tokenClientSendsVspTokenOnly() throws Exception {
        answer = "{\"up\": false}";

        // The token constructor makes the server see only "VspToken abc.def" as the Authorization
        // header, with no basic credentials.
        Health health = new SddcLcmClient(FQDN, "abc.def", toLocalServer()).healthApi().getHealth();

        assertThat(health.getUp()).isFalse();
        assertThat(received).containsExactly("GET /v1/health VspToken abc.def");
    }
}
