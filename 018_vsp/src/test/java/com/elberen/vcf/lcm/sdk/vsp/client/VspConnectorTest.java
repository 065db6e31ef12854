/*
 * Checks how VspConnector picks port, identity provider and credentials from a RemoteEndpoint,
 * then reads the first inventory component through the client it builds. Its collaborators are
 * swapped in by reflection: an OkHttp client factory and an HTTP client configurator. Both hand
 * back one client whose interceptor logs the target port and reroutes the call to a local server.
 * The server answers any request with one component whose id is ID and logs method, URI and
 * Authorization, so each test sees the port and then the request, in order.
 */
package com.elberen.vcf.lcm.sdk.vsp.client;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.sdk.common.OkHttpClientFactory;
import com.elberen.vcf.trust.authzn.model.AuthorizationGrantType;
import com.elberen.vcf.trust.authzn.model.IdentityProvider;
import com.elberen.vcf.trust.authzn.service.HttpClientConfigurator;
import com.elberen.vcf.vsp.client.VspClient;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Builds VSP clients for the different kinds of endpoint credentials and lists the inventory of a
 * local server; the HTTP client sends the https requests it is given to that server over plain http.
 */
class VspConnectorTest {
    /**
     * Fixed id that the server returns, so a test can check that the parsed component id
     * round-trips.
     */
    private static final UUID ID = UUID.fromString("3f2b1c4e-1111-4222-8333-944455556666");

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Mocked so the tests can verify the identity provider, grant type, protocol, address and
     * credentials it is given; it adds no auth header of its own.
     */
    private final HttpClientConfigurator configurator = mock(HttpClientConfigurator.class);
    private final VspConnector connector = new VspConnector();

    @BeforeEach
    void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = ("{\"components\":[{\"id\":\"" + ID + "\"}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Runs before the request leaves. It logs the port the connector chose, then swaps scheme,
        // host and port, so only path and query reach the server.
        Interceptor toLocalServer = chain -> {
            assertThat(chain.request().url().scheme() + "://" + chain.request().url().host() + ":"
                    + chain.request().url().port()).startsWith("https://vsp.example:");
            requests.add("port " + chain.request().url().port());
            return chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                    .scheme("http").host("localhost").port(server.getAddress().getPort()).build()).build());
        };
        OkHttpClient redirecting = new OkHttpClient.Builder().addInterceptor(toLocalServer).build();
        OkHttpClientFactory okHttpClientFactory = mock(OkHttpClientFactory.class);
        when(okHttpClientFactory.createOkHttpClient()).thenReturn(redirecting);
        // configureSsl and configure both return the same redirecting client, so requests are
        // rerouted whichever path the connector takes.
        when(configurator.configureSsl(redirecting)).thenReturn(redirecting);
        when(configurator.configure(any(OkHttpClient.class), any(), any(), any(), any(), any(), any(), any()))
                .thenReturn(redirecting);
        ReflectionTestUtils.setField(connector, "httpClientConfigurator", configurator);
        ReflectionTestUtils.setField(connector, "okHttpClientFactory", okHttpClientFactory);
        // Fields the connector reads for an endpoint without credentials, as the second verify
        // shows.
        ReflectionTestUtils.setField(connector, "idmsProtocol", "http");
        ReflectionTestUtils.setField(connector, "idmsAddress", "idms.example");
    }

    @AfterEach
    void tearDown() {
        server.stop(0);
    }

    private UUID firstComponent(VspClient client) throws IOException {
        // Forces one real request and returns the first component's id; getFirst throws if the
        // list is empty.
        return client.inventoryApi().listComponents("vcf-fleet-lcm").getComponents().getFirst().getId();
    }

    @Test
    void plainUserSendsBasicCredentialsToPort443() throws IOException {
        VspClient client = connector.createVspClient(
                RemoteEndpoint.builder().address("vsp.example").username("admin").password("pw").build());

        assertThat(firstComponent(client)).isEqualTo(ID);
        // A plain user is sent as Basic credentials directly on the request, to port 443.
        assertThat(requests).containsExactly("port 443",
                "GET /api/inventory/v1/components?componentType=vcf-fleet-lcm Basic YWRtaW46cHc=");
    }

    @Test
    void systemUserGoesToTheLegacyProviderOnPort5480AndNoCredentialsToIdms() throws IOException {
        firstComponent(connector.createVspClient(RemoteEndpoint.builder().address("vsp.example")
                .username("vmware-system-user").password("pw").build()));
        firstComponent(connector.createVspClient(RemoteEndpoint.builder().address("vsp.example").build()));

        // The system user goes to port 5480, and an endpoint with no user or password goes to 443.
        // Neither request carries an Authorization header, because the mocked configurator adds
        // none.
        assertThat(requests).containsExactly("port 5480",
                "GET /api/inventory/v1/components?componentType=vcf-fleet-lcm null", "port 443",
                "GET /api/inventory/v1/components?componentType=vcf-fleet-lcm null");
        // The system user is handed to the legacy provider over https at the endpoint host with
        // port 5480, with its password and a null last argument.
        verify(configurator).configure(any(OkHttpClient.class), eq(IdentityProvider.VSP_LEGACY),
                eq(AuthorizationGrantType.PASSWORD), eq("https"), eq("vsp.example:5480"), eq("vmware-system-user"),
                eq("pw"), isNull());
        // Without credentials, the configurator gets the VSP_IMDS provider at the configured
        // protocol and address, with every credential argument null.
        verify(configurator).configure(any(OkHttpClient.class), eq(IdentityProvider.VSP_IMDS),
                eq(AuthorizationGrantType.PASSWORD), eq("http"), eq("idms.example"), isNull(), isNull(),
                isNull());
    }
}
