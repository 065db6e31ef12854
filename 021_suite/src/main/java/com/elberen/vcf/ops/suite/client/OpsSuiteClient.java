/*
 * Builds an authenticated HTTPS client for an operations-suite server from a host name and user
 * credentials. The constructor sets the base URL and shared OkHttpClient, gets a token through
 * AuthApi, and then puts "OPS_TOKEN token" into every ApiKeyAuth. The same token and OkHttpClient
 * are handed to a second generated client for the dev API wrappers and to InternalSuiteApiClient
 * for raw GET and POST calls. The order matters: the base path must be replaced before the token
 * request, since AuthApi sends it through this client.
 */
package com.elberen.vcf.ops.suite.client;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.ops.dev.api.stripped.client.ComponentsInventoryDevApi;
import com.elberen.vcf.ops.dev.api.stripped.client.LcmMigrationControllerApi;
import com.elberen.vcf.ops.dev.api.stripped.client.WorkflowRequestsApi;
import com.elberen.vcf.ops.suite.api.client.AuthApi;
import com.elberen.vcf.ops.suite.api.client.CollectorsApi;
import com.elberen.vcf.ops.suite.api.client.DeploymentApi;
import com.elberen.vcf.ops.suite.api.client.invoker.ApiClient;
import com.elberen.vcf.ops.suite.api.client.invoker.ApiException;
import com.elberen.vcf.ops.suite.api.client.invoker.auth.ApiKeyAuth;
import com.elberen.vcf.ops.suite.api.client.model.UsernamePassword;
import com.elberen.vcf.ops.suite.client.exception.OpsSuiteClientException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import lombok.extern.slf4j.Slf4j;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Slf4j
public class OpsSuiteClient extends ApiClient {
    private static final String PROTOCOL = "https";
    private static final int DEFAULT_PORT = 443;
    /**
     * Scheme word that comes before the token in every Authorization value sent by the three
     * clients.
     */
    private static final String OPS_TOKEN = "vRealizeOpsToken";

    /**
     * Set once in the constructor and shared by every dev API wrapper returned below.
     */
    private DevSuiteApiClient devSuiteApiClient;
    private InternalSuiteApiClient internalSuiteApiClient;

    OpsSuiteClient(String fqdn, String username, String password, OkHttpClient httpClient) {
        // buildUrl reads getBasePath() before setBasePath runs, so it keeps the generated default
        // path and swaps in only scheme, host and port.
        var baseUrl = buildUrl(fqdn);
        setBasePath(baseUrl.toString());
        setHttpClient(httpClient);
        // The API key is still unset here, so the token request goes out without the token header;
        // a failure ends construction with OpsSuiteClientException.
        String token = getAuthToken(username, password);
        // Only ApiKeyAuth entries get the token; other authentication types in the map are left as
        // they are.
        getAuthentications().forEach((key, auth) -> {
            if (auth instanceof ApiKeyAuth) {
                ApiKeyAuth a = (ApiKeyAuth) auth;
                log.trace("Using ops token for user: {}", username);
                a.setApiKey(OPS_TOKEN + " " + token);
            }
        });

        // The dev client gets the full built URL with the path, while the internal client gets
        // only the host and builds each URL itself.
        devSuiteApiClient = new DevSuiteApiClient(baseUrl, token, httpClient);
        internalSuiteApiClient = new InternalSuiteApiClient(fqdn, token, httpClient);
    }

    /**
     * Each call makes a new wrapper, but all wrappers share this client's base path, token and
     * connection pool.
     */
    public CollectorsApi collectors() {
        return new CollectorsApi(this);
    }

    public ComponentsInventoryDevApi componentsInventory() {
        return new ComponentsInventoryDevApi(devSuiteApiClient);
    }

    public LcmMigrationControllerApi lcmMigrationController() {
        return new LcmMigrationControllerApi(devSuiteApiClient);
    }

    /**
     * Unlike the other accessors, this returns the single instance made in the constructor.
     */
    public InternalSuiteApiClient internalSuiteApiClient() {
        return internalSuiteApiClient;
    }

    public WorkflowRequestsApi workflowRequestsApi() {
        return new WorkflowRequestsApi(devSuiteApiClient);
    }

    public DeploymentApi deploymentApi() {
        return new DeploymentApi(this);
    }

    private URL buildUrl(String fqdn) {
        URL baseUrl;
        try {
            baseUrl = new URL(getBasePath());
            return new URL(PROTOCOL, fqdn, DEFAULT_PORT, baseUrl.getPath());
        } catch (MalformedURLException e) {
            throw new OpsSuiteClientException(LocalizableMessageKey.VCF_INVALID_FQDN, LocalizableMessageKey.VCF_LCM_500_GENERIC_SERVER_ERROR_RESOLUTION, GenericServerException.buildArgsMap("fqdn", fqdn), e);
        }
    }

    /**
     * Only the user name goes to the log. ApiException is logged and wrapped, so callers never see
     * the generated client's checked exception.
     */
    private String getAuthToken(String username, String password) {
        var authApi = new AuthApi(this);
        var authTokenRequest = new UsernamePassword();
        authTokenRequest.setUsername(username);
        authTokenRequest.setPassword(password);

        try {
            log.trace("Acquiring auth token from: {} with request {}", getBasePath(), username);
            return authApi.acquireToken(authTokenRequest).getToken();
        } catch (ApiException e) {
            log.error("Unable to generate auth token", e);
            throw new OpsSuiteClientException(e);
        }
    }

    /**
     * The dev API comes from a separate generated package with its own ApiClient and ApiKeyAuth
     * types, so the token setup is repeated here against those types.
     */
    private static class DevSuiteApiClient extends com.elberen.vcf.ops.dev.api.stripped.client.invoker.ApiClient {
        public DevSuiteApiClient(URL baseUrl, String token, OkHttpClient httpClient) {
            this.setBasePath(baseUrl.toString());
            setHttpClient(httpClient);

            getAuthentications().forEach((key, auth) -> {
                if (auth instanceof com.elberen.vcf.ops.dev.api.stripped.client.invoker.auth.ApiKeyAuth) {
                    com.elberen.vcf.ops.dev.api.stripped.client.invoker.auth.ApiKeyAuth a =
                            (com.elberen.vcf.ops.dev.api.stripped.client.invoker.auth.ApiKeyAuth) auth;
                    log.trace("Using ops token");
                    a.setApiKey(OPS_TOKEN + " " + token);
                }
            });
        }
    }

    /**
     * Sends hand-built requests with OkHttp to any path on the host, including ones the generated
     * APIs do not cover. It uses the same token and the unsupported-API header on every request.
     */
    public static class InternalSuiteApiClient {
        private final String fqdn;
        private final String token;
        private final OkHttpClient httpClient;

        InternalSuiteApiClient(String fqdn, String token, OkHttpClient httpClient) {
            this.fqdn = fqdn;
            this.token = token;
            this.httpClient = httpClient;
        }

        /**
         * The path must start with "/" because the URI constructor rejects a relative path once a
         * scheme is given. No port is set, so the default HTTPS port is used. A non-2xx status
         * throws OpsSuiteClientException with no cause, and transport errors are wrapped.
         */
        public String get(String path) throws URISyntaxException, MalformedURLException {
            Request request = new Request.Builder()
                    .url(new URI(PROTOCOL, fqdn, path, null).toURL())
                    .get()
                    .addHeader("Authorization", OPS_TOKEN + " " + token)
                    .addHeader("X-vRealizeOps-API-use-unsupported", "true")
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-type", "application/json")
                    .build();
            // try-with-resources closes the response after the body has been read into a string.
            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    log.error("Unexpected code " + response);
                    throw new OpsSuiteClientException();
                }
                return response.body().string();
            } catch (IOException e) {
                throw new OpsSuiteClientException(e);
            }
        }

        /**
         * Works like get but sends jsonPayload as an application/json body and drops the response
         * body; only the status is checked.
         */
        public void post(String path, String jsonPayload) throws URISyntaxException, MalformedURLException {
            // Constructing the request
            Request request = new Request.Builder()
                    .url(new URI("https", fqdn, path, null).toURL())
                    .post(RequestBody.create(jsonPayload, MediaType.get("application/json")))
                    .addHeader("Authorization", OPS_TOKEN + " " + token)
                    .addHeader("X-vRealizeOps-API-use-unsupported", "true")
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-type", "application/json")
                    .build();

            try (Response response = httpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    log.error("Unexpected code " + response);
                    throw new OpsSuiteClientException();
                }
            } catch (IOException e) {
                throw new OpsSuiteClientException(e);
            }
        }
    }
}
