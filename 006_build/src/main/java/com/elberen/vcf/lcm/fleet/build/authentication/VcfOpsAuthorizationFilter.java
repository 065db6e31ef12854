/*
 * Checks Ops session tokens on incoming requests by replaying each token against the registered
 * Ops component. doFilterInternal reads the scheme from the Authorization header, finds the first
 * OPS component's FQDN and hands both to checkToken, which sends a GET to TOKEN_CHECK_PATH on that
 * host. Any failure along that path ends the request with 401. A request without a matching scheme
 * goes on down the chain unchecked. Spring creates the bean only when vcf.authzn.enable-authzn is
 * "false"; if the property is absent, the filter is not registered.
 */
package com.elberen.vcf.lcm.fleet.build.authentication;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.sdk.common.OkHttpClientFactory;
import com.elberen.vcf.trust.authzn.service.HttpClientConfigurator;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Accepts an Ops session token ("OpsToken" or "vRealizeOpsToken" scheme) when the fleet's Ops component
 * answers an authenticated call made with it.
 */
@Slf4j
@Component
@ConditionalOnProperty(value = "vcf.authzn.enable-authzn", havingValue = "false", matchIfMissing = false)
public class VcfOpsAuthorizationFilter extends OncePerRequestFilter {

    /**
     * Ops endpoint that is called only to see whether it accepts the token; the response body is
     * never read.
     */
    private static final String TOKEN_CHECK_PATH = "/suite-api/internal/deployment/cluster/info";

    @Autowired
    private ComponentRepoWrapper componentRepoWrapper;

    @Autowired
    private OkHttpClientFactory okHttpClientFactory;

    @Autowired
    private HttpClientConfigurator httpClientConfigurator;

    /**
     * Defaults to true when the property is unset. When false, checkToken uses the factory's
     * client as it is, without configureSsl.
     */
    @Value("${ssl-verification.enabled:true}")
    private boolean sslVerificationEnabled;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
            FilterChain filterChain) throws ServletException, IOException {

        final String authorization = request.getHeader(HttpHeaders.AUTHORIZATION);
        // VCF_OPS_TOKEN is tested before VROPS_TOKEN. A blank header, or one starting with any
        // other scheme, yields null and skips the check entirely.
        final String scheme = StringUtils.isBlank(authorization) ? null
                : authorization.startsWith(Constants.VCF_OPS_TOKEN) ? Constants.VCF_OPS_TOKEN
                : authorization.startsWith(Constants.VROPS_TOKEN) ? Constants.VROPS_TOKEN : null;

        if (scheme != null) {
            // Cuts off the scheme and trims the rest, so a header of the scheme followed by " abc
            // " gives the token "abc".
            final String token = authorization.substring(scheme.length()).trim();
            try {
                // Only the first OPS component found is consulted. If none is registered, an
                // IllegalStateException is thrown, which the catch below turns into a 401.
                final String fqdn = componentRepoWrapper.findFirstByComponentType(ComponentType.OPS.name())
                        .orElseThrow(() -> new IllegalStateException("No Ops component is registered"))
                        .getFqdn();
                checkToken(fqdn, token);
            } catch (Exception e) {
                log.error("Unable to authenticate with Ops token", e);
                // Returning right after sendError keeps the rejected request from reaching the
                // rest of the chain.
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
        }
        filterChain.doFilter(request, response);
    }

    private void checkToken(String fqdn, String token) throws IOException {
        // A fresh client is built for every check.
        OkHttpClient client = okHttpClientFactory.createOkHttpClient();
        if (sslVerificationEnabled) {
            client = httpClientConfigurator.configureSsl(client);
        }
        // Whichever scheme the caller used, the token is forwarded to Ops under VROPS_TOKEN.
        final Request request = new Request.Builder()
                .url("https://" + fqdn + TOKEN_CHECK_PATH)
                .get()
                .addHeader(HttpHeaders.AUTHORIZATION, Constants.VROPS_TOKEN + " " + token)
                .addHeader("X-vRealizeOps-API-use-unsupported", "true")
                .addHeader(HttpHeaders.ACCEPT, "application/json")
                .build();
        // Try-with-resources closes the response. A non-2xx status throws here, and an I/O error
        // from execute propagates; doFilterInternal turns either one into a 401.
        try (Response opsResponse = client.newCall(request).execute()) {
            if (!opsResponse.isSuccessful()) {
                throw new IllegalStateException("Ops rejected the token with status " + opsResponse.code());
            }
        }
    }
}
