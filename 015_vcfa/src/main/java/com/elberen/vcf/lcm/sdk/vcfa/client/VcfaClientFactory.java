/*
 * Builds VcfaClient instances that share one setup: each call makes a fresh RestTemplate with
 * fixed timeouts and optional SSL configuration. The two create methods first use a plain client
 * on that template to obtain a bearer token, by basic-auth session login or by refresh-token
 * grant. They then install interceptors that attach the token to every later request. The
 * anonymous variant skips the token and installs only logging. Because interceptors are set after
 * the token call, the token request itself goes out without them.
 */
package com.elberen.vcf.lcm.sdk.vcfa.client;

import com.elberen.vcf.lcm.sdk.common.RestTemplateFactory;
import com.elberen.vcf.lcm.sdk.common.SecureLoggingRequestInterceptor;
import com.elberen.vcf.lcm.sdk.vcfa.exception.AcquireVcfaTokenException;
import com.elberen.vcf.lcm.sdk.vcfa.model.AuthTokenResponse;
import com.elberen.vcf.lcm.sdk.vcfa.model.SessionResponse;
import com.elberen.vcf.lcm.sdk.vcfa.util.VcfaClientUtils;
import com.elberen.vcf.trust.authzn.service.HttpClientConfigurator;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@RequiredArgsConstructor
@Component
@Slf4j
public class VcfaClientFactory {

    /**
     * Timeouts in milliseconds: 180 seconds to connect and 600 seconds to read, applied to every
     * template this factory builds.
     */
    private static final int CONNECTION_TIMEOUT_MS = 180_000;

    private static final int READ_TIMEOUT_MS = 600_000;

    private final RestTemplateFactory restTemplateFactory;

    private final VcfaClientUtils vcfaClientUtils;

    private final HttpClientConfigurator httpClientConfigurator;

    /**
     * Defaults to true when the property is absent; when false, the template skips configureSsl
     * entirely.
     */
    @Value("${ssl-verification.enabled:true}")
    private boolean sslVerificationEnabled;

    @Value("${http-client.logging.enabled:true}")
    private boolean loggingEnabled;

    public VcfaClient create(String vcfaHostname, String username, String password) {
        RestTemplate restTemplate = createRestTemplate();
        String bearerToken = getBearerToken(vcfaHostname, username, password, restTemplate);
        return createVcfaClient(bearerToken, vcfaHostname, restTemplate);
    }

    public VcfaClient create(String vcfaHostname, String refreshToken) {
        RestTemplate restTemplate = createRestTemplate();
        String bearerToken = getBearerToken(vcfaHostname, refreshToken, restTemplate);
        return createVcfaClient(bearerToken, vcfaHostname, restTemplate);
    }

    /**
     * The token is captured once in the interceptor, so every request from the returned client
     * carries the same value for the client's whole life.
     */
    private VcfaClient createVcfaClient(String bearerToken, String vcfaHostname, RestTemplate restTemplate) {
        ClientHttpRequestInterceptor bearerTokenInterceptor = (request, body, execution) -> {
            HttpHeaders headers = request.getHeaders();
            List<String> acceptHeaderValues = headers.get(HttpHeaders.ACCEPT);
            // Example: Accept "application/json" has no version, so it is replaced with version
            // 40.0; Accept "application/json;version=39.0" is left as is.
            boolean hasAPIVersionInHeader = acceptHeaderValues != null
                    && acceptHeaderValues.stream().anyMatch(h -> h.contains("version="));
            if (!hasAPIVersionInHeader) {
                headers.remove(HttpHeaders.ACCEPT);
                headers.add(HttpHeaders.ACCEPT, "application/json;version=40.0");
            }
            // Always overwrites any Authorization header the caller set.
            headers.setBearerAuth(bearerToken);
            // Content-Type is defaulted to JSON only when the caller left it unset.
            if (headers.getContentType() == null) {
                headers.setContentType(MediaType.APPLICATION_JSON);
            }
            return execution.execute(request, body);
        };

        // Spring runs interceptors in list order, so the logging interceptor sees the request
        // after the token and headers are added. setInterceptors replaces any interceptors already
        // on the template.
        List<ClientHttpRequestInterceptor> interceptors = List.of(
                bearerTokenInterceptor,
                new SecureLoggingRequestInterceptor(loggingEnabled)
        );
        restTemplate.setInterceptors(interceptors);
        return new VcfaClient(vcfaHostname, restTemplate);
    }

    /**
     * Requests from this client get no Authorization header and no default Accept or Content-Type.
     */
    public VcfaClient createAnonymousVcfaClient(String vcfaHostname) {
        RestTemplate restTemplate = createRestTemplate();
        restTemplate.setInterceptors(List.of(
                new SecureLoggingRequestInterceptor(loggingEnabled)
        ));
        return new VcfaClient(vcfaHostname, restTemplate);
    }

    private String getBearerToken(String vcfaHostname, String username, String password, RestTemplate restTemplate) {
        VcfaClient vcfaClient = new VcfaClient(vcfaHostname, restTemplate);
        ResponseEntity<SessionResponse> sessionResponse = vcfaClient.postForEntity(
                VcfaEndpoints.SESSIONS_PROVIDER_PATH,
                vcfaClientUtils.getBasicAuthRequestEntity(username, password),
                SessionResponse.class);
        // The token comes from a response header, not the body. A missing or empty header list
        // raises AcquireVcfaTokenException, and only the first value is used.
        List<String> bearerHeaders = sessionResponse.getHeaders().get("x-vmware-vcloud-access-token");
        if (CollectionUtils.isNotEmpty(bearerHeaders)) {
            String bearerToken = bearerHeaders.getFirst();
            log.debug("Successfully fetched bearer token from VCFA");
            return bearerToken;
        } else {
            throw new AcquireVcfaTokenException();
        }
    }

    private String getBearerToken(String vcfaHostname, String refreshToken, RestTemplate restTemplate) {
        VcfaClient vcfaClient = new VcfaClient(vcfaHostname, restTemplate);
        ResponseEntity<AuthTokenResponse> authTokenResponse = vcfaClient.postForEntity(
                VcfaEndpoints.OAUTH_GRANT_TOKEN,
                vcfaClientUtils.getRefreshTokenRequestEntity(refreshToken),
                AuthTokenResponse.class);
        // Here the token is read from the access_token field of the JSON body.
        String bearerToken = authTokenResponse.getBody().getAccessToken();
        log.debug("Successfully fetched bearer token from VCFA using refresh token");
        return bearerToken;
    }

    private RestTemplate createRestTemplate() {
        RestTemplate restTemplate = restTemplateFactory.createRestTemplate(CONNECTION_TIMEOUT_MS, READ_TIMEOUT_MS);
        log.info("Creating a VCFA client with SSL verification set to '{}'", sslVerificationEnabled);
        if (sslVerificationEnabled) {
            restTemplate = httpClientConfigurator.configureSsl(restTemplate);
        }
        return restTemplate;
    }
}
