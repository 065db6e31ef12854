/*
 * Builds Ops Logs clients. It makes a RestTemplate with fixed connect and read timeouts and, when
 * SSL verification is enabled, adds SSL configuration to it. When credentials are given, it logs
 * in once through the sessions endpoint to get a session id. An interceptor then sends that id as
 * a bearer token on every later request, after a logging interceptor that is always added first.
 * The three flags come from Spring properties. Unless configured otherwise, SSL verification is
 * on, hostname verification is not skipped and logging is on.
 */
package com.elberen.vcf.lcm.sdk.opslogs.client;

import com.elberen.vcf.lcm.sdk.common.RestTemplateFactory;
import com.elberen.vcf.lcm.sdk.common.SecureLoggingRequestInterceptor;
import com.elberen.vcf.lcm.sdk.opslogs.model.SessionRequest;
import com.elberen.vcf.lcm.sdk.opslogs.model.SessionResponse;
import com.elberen.vcf.trust.authzn.service.HttpClientConfigurator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Slf4j
@Component
@RequiredArgsConstructor
public class OpsLogsClientFactory {

    // 3 minutes in milliseconds
    private static final int CONNECTION_TIMEOUT_MS = 180000;
    // 10 minutes in milliseconds
    private static final int READ_TIMEOUT_MS = 600000;

    private final RestTemplateFactory restTemplateFactory;
    private final HttpClientConfigurator httpClientConfigurator;
    @Value("${ssl-verification.enabled:true}")
    private boolean sslVerificationEnabled;
    @Value("${opslogs.skip-hostname-verification:false}")
    private boolean skipHostnameVerification;
    @Value("${http-client.logging.enabled:true}")
    private boolean loggingEnabled;


    public OpsLogsClient createOpsLogsClient(String fqdn, String username, String password) {
        log.info("Creating a client for '{}' with SSL verification set to '{}'", fqdn, sslVerificationEnabled);
        RestTemplate restTemplate = createRestTemplate();

        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(new SecureLoggingRequestInterceptor(loggingEnabled));
        // If either credential is null, no login happens, and requests go out without
        // authorization or forced JSON headers.
        if (Objects.nonNull(username) && Objects.nonNull(password)) {
            // Login runs before any interceptors are installed, so the session request carries
            // neither the logging interceptor nor a bearer header.
            String token = getToken(fqdn, restTemplate, username, password);
            // The token is captured once here, so every request from this client reuses the same
            // session id.
            ClientHttpRequestInterceptor authInterceptor = (request, body, execution) -> {
                HttpHeaders headers = request.getHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
                headers.setBearerAuth(token);
                return execution.execute(request, body);
            };
            interceptors.add(authInterceptor);
        }
        // The list is set in this order, so logging runs before the auth headers are added.
        restTemplate.setInterceptors(interceptors);

        return new OpsLogsClient(fqdn, restTemplate);
    }

    private RestTemplate createRestTemplate() {
        RestTemplate restTemplate = restTemplateFactory.createRestTemplate(
                CONNECTION_TIMEOUT_MS,
                READ_TIMEOUT_MS,
                skipHostnameVerification
        );

        log.debug("Creating a VCF Ops Logs client with SSL verification set "
                        + "to '{}' and skip hostname verification to '{}'",
                sslVerificationEnabled,
                skipHostnameVerification
        );

        // Configure SSL
        if (sslVerificationEnabled) {
            // configureSsl returns the template to use, which replaces the one from the factory;
            // skipHostnameVerification is passed to both calls.
            restTemplate = httpClientConfigurator.configureSsl(restTemplate, skipHostnameVerification);
        }
        return restTemplate;
    }

    /**
     * Posts the credentials with provider Local to the sessions path and returns the session id
     * from the response body.
     */
    private String getToken(String fqdn, RestTemplate restTemplate, String username, String password) {
        OpsLogsClient opsLogsClient = new OpsLogsClient(fqdn, restTemplate);
        ResponseEntity<SessionResponse> response = opsLogsClient.postForEntity(
                OpsLogsEndpoints.SESSIONS_PATH,
                SessionRequest.builder()
                        .username(username)
                        .password(password)
                        .provider("Local")
                        .build(),
                SessionResponse.class);
        String sessionId = response.getBody().getSessionId();
        return sessionId;
    }
}
