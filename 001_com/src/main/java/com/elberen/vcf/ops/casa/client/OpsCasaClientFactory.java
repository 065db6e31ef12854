package com.elberen.vcf.ops.casa.client;

import com.elberen.vcf.lcm.sdk.common.CommonStreamingClient;
import com.elberen.vcf.lcm.sdk.common.OkHttpClientFactory;
import com.elberen.vcf.lcm.sdk.common.RestTemplateFactory;
import com.elberen.vcf.lcm.sdk.common.SecureLoggingRequestInterceptor;
import com.elberen.vcf.ops.casa.model.TokenResponse;
import com.elberen.vcf.trust.authzn.model.IdentityProvider;
import com.elberen.vcf.trust.authzn.service.HttpClientConfigurator;
import com.elberen.vcf.trust.authzn.service.interceptor.InterceptorFactory;
import com.elberen.vcf.trust.certstore.interceptor.SpringCertificateRetrustInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * Factory that generates instances of {@link OpsCasaClient} by keeping dependencies, such as the {@link RestTemplate}
 * encapsulated, instead of being supplied by other layers.
 *
 * In particular, this Factory:
 * <ul>
 *   <li>Use the supplied credentials to create a {@link ClientHttpRequestInterceptor} that sets the authorization
 *   and add it to the RestTemplate</li>
 * </ul>
 * <p>Also manages secure logging of the requests and responses.</p>
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class OpsCasaClientFactory {

    /**
     * Timeout settings.
     */
    private static final int CONNECTION_TIMEOUT_MS = 180000;
    /**
     * 180000 ms is three minutes to connect and 600000 ms is ten minutes to read, which leaves
     * room for long cluster operations.
     */
    private static final int READ_TIMEOUT_MS = 600000;
    private static final String CASA_PATH = "/casa";
    private static final String TOKEN_PATH = CASA_PATH + "/authorize";


    private final RestTemplateFactory restTemplateFactory;
    private final OkHttpClientFactory okHttpClientFactory;
    private final HttpClientConfigurator httpClientConfigurator;
    private final InterceptorFactory interceptorFactory;

    /**
     * Property to enable/disable SSL verification.
     */
    @Value("${ssl-verification.enabled:true}")
    private boolean sslVerificationEnabled;

    /**
     * Property to enable/disable HTTP client logging.
     */
    @Value("${http-client.logging.enabled:true}")
    private boolean loggingEnabled;

    /**
     * Create a client for the OPS using Basic Auth.
     *
     * @param fqdn     the name of the machine to connect
     * @param username the username
     * @param password the password
     * @return an {@link OpsCasaClient} instance.
     */
    public OpsCasaClient createOpsClient(String fqdn, String username, String password) {
        RestTemplate restTemplate = createRestTemplate();
        restTemplate.setInterceptors(getBasicAuthInterceptor(username, password));

        return new OpsCasaClient(fqdn, restTemplate);
    }

    /**
     * Build the interceptors for a Basic Auth OPS session.
     * @param username the username
     * @param password the password
     * @return the list of {@link ClientHttpRequestInterceptor}.
     */
    private List<ClientHttpRequestInterceptor> getBasicAuthInterceptor(String username, String password) {
        // Setup interceptors
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        addRetrustInterceptor(interceptors);

        // Logging is added before the auth interceptor, so it runs ahead of the Authorization
        // header being set.
        interceptors.add(new SecureLoggingRequestInterceptor(loggingEnabled));

        // The check is for null only: empty strings still produce a Basic header built from the
        // empty values.
        if (Objects.nonNull(username) && Objects.nonNull(password)) {
            // Add authorization interceptors
            ClientHttpRequestInterceptor authInterceptor = (request, body, execution) -> {
                // Set authorization headers
                HttpHeaders headers = request.getHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
                headers.setBasicAuth(username, password);

                return execution.execute(request, body);
            };
            interceptors.add(authInterceptor);
        }
        return interceptors;
    }

    /**
     * Adds the certificate retrust interceptor if one is available.
     * @param interceptors the list to add it to
     */
    private void addRetrustInterceptor(List<ClientHttpRequestInterceptor> interceptors) {
        SpringCertificateRetrustInterceptor retrustInterceptor = interceptorFactory.createSpringRetrustInterceptor(IdentityProvider.OPS);

        // Retrust is optional; when the factory returns null, requests proceed without it.
        if (retrustInterceptor != null) {
            interceptors.add(retrustInterceptor);
            log.debug("Added SpringCertificateRetrustInterceptor for OPS");
        }
    }

    /**
     * Create a client for the OPS using Token Based session.
     * @param fqdn     the name of the machine to connect
     * @param username the username
     * @param password the password
     * @return an {@link OpsCasaClient} instance.
     */
    public OpsCasaClient createOpsClientTokenBased(String fqdn, String username, String password) {
        RestTemplate restTemplate = createRestTemplate();
        // The token request itself goes out with the Basic Auth interceptors, so the credentials
        // reach the authorize endpoint.
        restTemplate.setInterceptors(getBasicAuthInterceptor(username, password));
        OpsCasaClient client = new OpsCasaClient(fqdn, restTemplate);

        // Blank credentials skip the token exchange, and the client keeps the Basic Auth
        // interceptors. If both are null, no auth header is sent at all.
        if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
            // Execute token request and get access token
            ResponseEntity<TokenResponse> tokenResponseEntity = client.postForEntity(TOKEN_PATH, null, TokenResponse.class);
            TokenResponse tokenResponse = tokenResponseEntity.getBody();

            // An empty or missing token also leaves the Basic Auth interceptors in place, so the
            // returned client silently stays on Basic Auth.
            if (tokenResponse != null && StringUtils.isNotBlank(tokenResponse.getAccessToken())) {
                // Setup new interceptors with access token
                List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();

                // The replacement list keeps the retrust interceptor when one is available.
                addRetrustInterceptor(interceptors);
                interceptors.add(new SecureLoggingRequestInterceptor(loggingEnabled));

                // Add authorization interceptors
                ClientHttpRequestInterceptor authInterceptor = (request, body, execution) -> {
                    // Set authorization headers
                    HttpHeaders headers = request.getHeaders();
                    headers.setContentType(MediaType.APPLICATION_JSON);
                    headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
                    // The captured token is fixed for the client's lifetime; once it expires,
                    // requests keep sending it until a new client is created.
                    headers.set("Authorization", "vRealizeOpsToken " + tokenResponse.getAccessToken());

                    return execution.execute(request, body);
                };
                interceptors.add(authInterceptor);

                // Update rest template with interceptors
                restTemplate.setInterceptors(interceptors);
            }
        }
        return client;
    }

    /**
     * Create a client without authentication.
     * This is used for endpoints that don't require authentication.
     *
     * @param fqdn the name of the machine to connect
     * @return an {@link OpsCasaClient} instance without authentication.
     */
    public OpsCasaClient createAnonymousOpsClient(String fqdn) {
        RestTemplate restTemplate = createRestTemplate();
        return new OpsCasaClient(fqdn, restTemplate);
    }

    /**
     * Create a streaming client for the OPS using Basic Auth.
     *
     * @param fqdn the name of the machine to connect
     * @param username the username for Basic Auth
     * @param password the password for Basic Auth
     * @return an {@link CommonStreamingClient} instance.
     */
    public CommonStreamingClient createStreamingClient(String fqdn, String username, String password) {
        OkHttpClient httpClient = okHttpClientFactory.createOkHttpClient();

        log.info("Creating a streaming client for '{}' with SSL verification set to '{}'", fqdn, sslVerificationEnabled);

        // Configure SSL if verification is enabled
        if (sslVerificationEnabled) {
            // With verification off, the OkHttp client is used exactly as the factory produced it.
            httpClient = httpClientConfigurator.configureSsl(httpClient);
        }

        // Add Basic Auth interceptor
        httpClient = httpClient.newBuilder()
                .addInterceptor(chain -> {
                    okhttp3.Request request = chain.request();
                    // Always add Basic auth
                    okhttp3.Request authenticatedRequest = request.newBuilder()
                            .header("Authorization", okhttp3.Credentials.basic(username, password))
                            .build();
                    return chain.proceed(authenticatedRequest);
                })
                .build();

        return new CommonStreamingClient(fqdn, httpClient, CASA_PATH);
    }


    /**
     * Every client gets a fresh template, so setting interceptors on one never affects another
     * client.
     */
    private RestTemplate createRestTemplate() {
        RestTemplate baseTemplate = restTemplateFactory.createRestTemplate(
                CONNECTION_TIMEOUT_MS, READ_TIMEOUT_MS);

        log.info("Creating a VCF Ops casa client with SSL verification set to '{}'", sslVerificationEnabled);

        // Configure SSL only if verification is enabled
        if (sslVerificationEnabled) {
            // The configured template is returned in place of the base one; interceptors are set
            // on it afterwards.
            return httpClientConfigurator.configureSsl(baseTemplate);
        } else {
            return baseTemplate;
        }
    }

}
