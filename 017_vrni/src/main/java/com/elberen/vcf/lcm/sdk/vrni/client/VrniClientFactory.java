/*
 * Builds VRNI REST and streaming clients that share one setup path. createRestTemplate makes a
 * template with connection timeouts, certificate retrust interceptors and, when enabled, SSL
 * configuration. Each client then stacks content-type, logging and, when both credentials are
 * given, authentication interceptors after those. Authentication happens once, while the client is
 * built: either a session login that yields a CSRF token and cookies (VrniAuth), or an NI token
 * request sent through an anonymous client. Every later request made by that client reuses the
 * same captured token and cookies.
 */
package com.elberen.vcf.lcm.sdk.vrni.client;

import com.elberen.vcf.lcm.sdk.common.CommonStreamingClient;
import com.elberen.vcf.lcm.sdk.common.OkHttpClientFactory;
import com.elberen.vcf.lcm.sdk.common.RestTemplateFactory;
import com.elberen.vcf.lcm.sdk.common.SecureLoggingRequestInterceptor;
import com.elberen.vcf.lcm.sdk.vrni.AuthTokenRequest;
import com.elberen.vcf.lcm.sdk.vrni.GeneralResponse;
import com.elberen.vcf.lcm.sdk.vrni.NIAuthTokenResponse;
import com.elberen.vcf.lcm.sdk.vrni.NiAuthTokenRequest;
import com.elberen.vcf.trust.authzn.model.IdentityProvider;
import com.elberen.vcf.trust.authzn.service.HttpClientConfigurator;
import com.elberen.vcf.trust.authzn.service.interceptor.InterceptorFactory;
import com.elberen.vcf.trust.certstore.interceptor.SpringCertificateRetrustInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
public class VrniClientFactory {

    /**
     * Passed to restTemplateFactory for every template: 180 s to connect and 600 s to read.
     */
    private static final int CONNECTION_TIMEOUT_MS = 180_000;
    private static final int READ_TIMEOUT_MS = 600_000;

    private static final String VRNI_TOKEN_HEADER = "x-vrni-csrf-token";
    /**
     * Prefix used to pick the session cookie out of the Set-Cookie values returned at login.
     */
    private static final String VRNI_JSESSIONID_HEADER = "VRNI-JSESSIONID";

    public static final String NI_TOKEN_PREFIX = "NetworkInsight";
    public static final String NI_AUTH_KEY = "NetworkInsight";
    public static final String NI_DOMAIN_TYPE = "LOCAL";

    private final RestTemplateFactory restTemplateFactory;
    private final OkHttpClientFactory okHttpClientFactory;
    private final HttpClientConfigurator httpClientConfigurator;
    private final InterceptorFactory interceptorFactory;

    /**
     * Defaults to true; when false, configureSsl is skipped for both RestTemplate and OkHttp
     * clients.
     */
    @Value("${ssl-verification.enabled:true}")
    private boolean sslVerificationEnabled;

    /**
     * Handed to every SecureLoggingRequestInterceptor this factory creates.
     */
    @Value("${http-client.logging.enabled:true}")
    private boolean loggingEnabled;


    public VrniClient createNiVrniClient(String fqdn, String username, String password) {
        return createNiVrniClient(fqdn, username, password, false);
    }

    /**
     * The NI token is fetched right here, so a bad host or bad credentials make this method fail
     * rather than a later request.
     */
    public VrniClient createNiVrniClient(String fqdn, String username, String password, boolean skipHostnameVerification) {
        log.debug("Creating NI VrniClient for FQDN: {} with skipHostnameVerification={}", fqdn, skipHostnameVerification);
        
        RestTemplate restTemplate = createRestTemplate(skipHostnameVerification);

        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(getContentTypeInterceptor());
        interceptors.add(new SecureLoggingRequestInterceptor(loggingEnabled));
        // With a null username or password the client gets no auth interceptor and sends no
        // credentials.
        if (!Objects.isNull(username) && !Objects.isNull(password)) {
            interceptors.add(getNiAuthInterceptor(fqdn, username, password, skipHostnameVerification));
        }

        // Prepending keeps the retrust interceptors from createRestTemplate ahead of content-type,
        // logging and auth, because Spring runs interceptors in list order.
        interceptors.addAll(0, restTemplate.getInterceptors());
        restTemplate.setInterceptors(interceptors);

        return new VrniClient(fqdn, restTemplate);
    }

    public VrniClient createVrniClient(String fqdn, String username, String password) {
        return createVrniClient(fqdn, username, password, false);
    }

    /**
     * The login call below goes through restTemplate while it still holds only the interceptors
     * from createRestTemplate, before the content-type and logging interceptors are added.
     */
    public VrniClient createVrniClient(String fqdn, String username, String password, boolean skipHostnameVerification) {
        log.debug("Creating VrniClient for FQDN: {} with skipHostnameVerification={}", fqdn, skipHostnameVerification);

        
        RestTemplate restTemplate = createRestTemplate(skipHostnameVerification);

        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(getContentTypeInterceptor());
        interceptors.add(new SecureLoggingRequestInterceptor(loggingEnabled));
        if (!Objects.isNull(username) && !Objects.isNull(password)) {
            VrniAuth vrniAuth = getVrniAuth(fqdn, restTemplate, username, password);
            interceptors.add(getAuthInterceptor(vrniAuth));
        }

        interceptors.addAll(0, restTemplate.getInterceptors());
        restTemplate.setInterceptors(interceptors);

        return new VrniClient(fqdn, restTemplate);
    }

    public CommonStreamingClient createStreamingClient(String fqdn, String username, String password) {
        return createStreamingClient(fqdn, username, password, false);
    }

    /**
     * The login runs over a separate RestTemplate, and its CSRF token and session cookie are then
     * attached by an OkHttp interceptor to every streaming request.
     */
    public CommonStreamingClient createStreamingClient(String fqdn, String username, String password, boolean skipHostnameVerification) {
        OkHttpClient httpClient = okHttpClientFactory.createOkHttpClient();

        log.info("Creating a streaming client for '{}' with SSL verification set to '{}'", fqdn, sslVerificationEnabled);

        if(sslVerificationEnabled) {
            httpClient = httpClientConfigurator.configureSsl(httpClient);
        }

        httpClient = httpClient.newBuilder().addInterceptor(getOkHttpInterceptor(getVrniAuth(fqdn, createRestTemplate(skipHostnameVerification),
                username, password))).build();

        return new CommonStreamingClient(fqdn, httpClient, "");
    }

    /**
     * Creates an anonymous VrniClient that does not include any authentication headers.
     * This is useful for accessing endpoints that don't require authentication,
     * such as the NI token endpoint itself.
     *
     * @param fqdn the hostname of the VRNI instance
     * @return anonymous VrniClient without authentication headers
     */
    public VrniClient createAnonymousVrniClient(String fqdn) {
        return createAnonymousVrniClient(fqdn, false);
    }

    /**
     * Unlike the other builders, this one appends content-type and logging after the template's
     * existing interceptors. getNiAuthInterceptor uses it to reach the token endpoint without
     * credentials.
     */
    public VrniClient createAnonymousVrniClient(String fqdn, boolean skipHostnameVerification) {
        log.debug("Creating anonymous VrniClient for FQDN: {} with skipHostnameVerification={}", fqdn, skipHostnameVerification);
        
        RestTemplate restTemplate = createRestTemplate(skipHostnameVerification);

        // Only add content type and logging interceptors, no authentication
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>(restTemplate.getInterceptors());
        interceptors.add(getContentTypeInterceptor());
        interceptors.add(new SecureLoggingRequestInterceptor(loggingEnabled));
        restTemplate.setInterceptors(interceptors);

        return new VrniClient(fqdn, restTemplate);
    }

    /**
     * Interceptors from each retrust source are added only when the factory returns one, so the
     * list can hold zero, one or two entries. setInterceptors then replaces any list the template
     * factory set. Callers read getInterceptors from the returned template, which may be the one
     * configureSsl returns.
     */
    private RestTemplate createRestTemplate(boolean skipHostnameVerification) {
        RestTemplate restTemplate = restTemplateFactory.createRestTemplate(CONNECTION_TIMEOUT_MS, READ_TIMEOUT_MS, skipHostnameVerification);

        log.info("Creating a VRNI client with SSL verification set to '{}' and skipHostnameVerification={}", sslVerificationEnabled, skipHostnameVerification);

        // Add certificate retrust interceptors to handle trust chain updates dynamically
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();

        SpringCertificateRetrustInterceptor opsNetworksRetrustInterceptor91 =
                interceptorFactory.createSpringRetrustInterceptor(IdentityProvider.VRNI_91x);
        if (opsNetworksRetrustInterceptor91 != null) {
            interceptors.add(opsNetworksRetrustInterceptor91);
            log.debug("Added SpringCertificateRetrustInterceptor for OPS_NETWORKS (VRNI_91x)");
        }

        SpringCertificateRetrustInterceptor opsNetworksRetrustInterceptor =
                interceptorFactory.createSpringRetrustInterceptor(IdentityProvider.VRNI);
        if (opsNetworksRetrustInterceptor != null) {
            interceptors.add(opsNetworksRetrustInterceptor);
            log.debug("Added SpringCertificateRetrustInterceptor for OPS_NETWORKS (VRNI)");
        }

        // Set all interceptors at once (including certificate retrust interceptors)
        restTemplate.setInterceptors(interceptors);

        // Only apply SSL configuration if SSL verification is enabled
        if (sslVerificationEnabled) {
            return httpClientConfigurator.configureSsl(restTemplate, skipHostnameVerification);
        } else {
            return restTemplate;
        }
    }

    /**
     * Overwrites Content-Type and Accept with JSON on every request, whatever the caller set.
     */
    private ClientHttpRequestInterceptor getContentTypeInterceptor() {
        return (request, body, execution) -> {
            HttpHeaders headers = request.getHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
            return execution.execute(request, body);
        };
    }

    /**
     * Returns null for null auth. createVrniClient only calls this after non-null credentials, and
     * in that case getVrniAuth never returns null.
     */
    private ClientHttpRequestInterceptor getAuthInterceptor(VrniAuth vrniAuth) {
        if (vrniAuth == null) {
            return null;
        }

        return (request, body, execution) -> {
            HttpHeaders headers = request.getHeaders();
            // The same CSRF token captured at login is sent on every request. The Cookie header is
            // set only when login returned Set-Cookie values.
            headers.set(VRNI_TOKEN_HEADER, vrniAuth.getCsrfToken());
            if (vrniAuth.getCookies().size() > 0) {
                headers.set(HttpHeaders.COOKIE, cookieHeaderValue(vrniAuth.getCookies()));
            }
            return execution.execute(request, body);
        };
    }

    /**
     * Performs a blocking POST to the NI token endpoint with domain type LOCAL and captures the
     * token and cookies for the returned interceptor.
     */
    private ClientHttpRequestInterceptor getNiAuthInterceptor(String fqdn, String username, String password, boolean skipHostnameVerification) {
        NiAuthTokenRequest.Domain domain = new NiAuthTokenRequest.Domain();
        domain.setDomain_type(NI_DOMAIN_TYPE);
        domain.setValue("");
        ResponseEntity<NIAuthTokenResponse> response = createAnonymousVrniClient(fqdn, skipHostnameVerification).postForEntity(VrniEndpoints.NI_AUTH_TOKEN,
                NiAuthTokenRequest
                        .builder()
                        .username(username)
                        .password(password)
                        .domain(domain)
                        .build(),
                NIAuthTokenResponse.class);

        // The Authorization header becomes "NetworkInsight <token>" and the CSRF header gets
        // the bare token.
        String token = response.getBody().getToken();
        // A missing body makes getToken above throw NullPointerException before any interceptor is
        // built.
        List<String> cookies = getCookies(response);

        return (request, body, execution) -> {
            HttpHeaders headers = request.getHeaders();
            headers.set(HttpHeaders.AUTHORIZATION, NI_AUTH_KEY + " " + token);
            headers.set(VRNI_TOKEN_HEADER, token);
            if (cookies.size() > 0) {
                headers.set(HttpHeaders.COOKIE, cookieHeaderValue(cookies));
            }
            return execution.execute(request, body);
        };
    }

    /**
     * The returned OkHttp interceptor rebuilds each request with header(), which replaces any
     * existing CSRF or Cookie header rather than adding a second one.
     */
    private Interceptor getOkHttpInterceptor(VrniAuth vrniAuth) {
        if (vrniAuth == null) {
            return null;
        } else {
            return new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request authenticatedRequest = chain.request().newBuilder()
                            .header(VRNI_TOKEN_HEADER, vrniAuth.csrfToken)
                            .header(HttpHeaders.COOKIE,
                                    vrniAuth.cookies.stream().filter(c -> c.startsWith(VRNI_JSESSIONID_HEADER))
                                            .toList().getLast())
                            .build();
                    return chain.proceed(authenticatedRequest);
                }
            };
        }
    }

    /**
     * Returns the non-null Set-Cookie values in header order, or an empty list when the response
     * has no Set-Cookie header.
     */
    static List<String> getCookies(ResponseEntity<?> response) {
        List<String> cookies = new ArrayList<>();

        if (response.getHeaders().containsKey(HttpHeaders.SET_COOKIE)) {
            cookies.addAll(
                    response.getHeaders().get(HttpHeaders.SET_COOKIE).stream()
                            .filter(Objects::nonNull)
                            .toList());
        }

        return cookies;
    }

    /**
     * Picks the last value with the session prefix. For example, ["A=1", "VRNI-JSESSIONID=x",
     * "VRNI-JSESSIONID=y"] gives "VRNI-JSESSIONID=y". If no value matches, List.getLast throws
     * NoSuchElementException.
     */
    static String cookieHeaderValue(List<String> cookies) {
        return cookies.stream()
                .filter(c -> c.startsWith(VRNI_JSESSIONID_HEADER)).toList().getLast();
    }

    /**
     * Logs in by posting the credentials to AUTH_LOGIN through a throwaway VrniClient over the
     * given template, then reads the CSRF token from the body and cookies from the headers.
     * Returns null when either credential is null.
     */
    private VrniAuth getVrniAuth(String fqdn, RestTemplate restTemplate, String username, String password) {
        if (!Objects.isNull(username) && !Objects.isNull(password)) {
            ResponseEntity<GeneralResponse> response = new VrniClient(fqdn, restTemplate)
                    .postForEntity(VrniEndpoints.AUTH_LOGIN, AuthTokenRequest.builder()
                            .username(username)
                            .password(password)
                            .build(), GeneralResponse.class);

            String token = response.getBody().getCsrfToken();
            List<String> cookies = getCookies(response);

            return VrniAuth.builder()
                    .cookies(cookies)
                    .csrfToken(token)
                    .build();
        } else {
            return null;
        }
    }

    /**
     * Session state captured once at login and read by the auth interceptors on each request.
     */
    @Data
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    private static final class VrniAuth {
        private List<String> cookies;
        private String csrfToken;
    }
}
