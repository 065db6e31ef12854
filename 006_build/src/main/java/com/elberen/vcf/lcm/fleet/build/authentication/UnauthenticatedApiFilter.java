/*
 * Acts as the final gate in the chain. A request continues only if its Authorization header starts
 * with one of the known scheme prefixes, if it is a support-bundle GET carrying any Cookie header,
 * or if its path is on the allowed list; anything else gets a 401 error response. It checks only
 * that credentials are present, not that they are valid; validating them is left to the filters
 * placed before it.
 */
package com.elberen.vcf.lcm.fleet.build.authentication;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Slf4j
@Component
@ConditionalOnProperty(value = "vcf.authzn.enable-authzn", havingValue = "false", matchIfMissing = false)
public class UnauthenticatedApiFilter extends OncePerRequestFilter {

    /*
     * Requests allowed without authentication.
     */
    public static final List<RequestMatcher> DEFAULT_ALLOWED_REQUESTS_LIST = Arrays.asList(
            PathPatternRequestMatcher.withDefaults().matcher("/ui/**"),
            PathPatternRequestMatcher.withDefaults().matcher("/v1/health"),
            PathPatternRequestMatcher.withDefaults().matcher("/v1/sddc-service-tasks/**"));

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
            FilterChain filterChain) throws ServletException, IOException {

        final String authorization = request.getHeader(HttpHeaders.AUTHORIZATION);
        final String cookie = request.getHeader(HttpHeaders.COOKIE);
        final boolean supportedAuthProvided = StringUtils.isNotBlank(authorization)
                && (authorization.startsWith(Constants.BASIC) || authorization.startsWith(Constants.BEARER)
                        || authorization.startsWith(Constants.VSP_TOKEN) || authorization.startsWith(Constants.VCF_OPS_TOKEN)
                        || authorization.startsWith(Constants.VROPS_TOKEN));
        // Only a non-blank Cookie header is required here; the token itself is checked by
        // CookieAuthorizationFilter, which runs earlier.
        final boolean supportBundleDownloadRequest = StringUtils.isNotBlank(cookie) && PathPatternRequestMatcher.withDefaults()
                .matcher(HttpMethod.GET, Constants.BUNDLE_DOWNLOAD_PATH)
                .matcher(request).isMatch();
        // For example, GET /v1/health with no headers matches the second pattern and passes, while
        // the same request to /v1/components fails all three checks.
        final boolean isUnauthenticatedAllowed = DEFAULT_ALLOWED_REQUESTS_LIST.stream().anyMatch(m -> m.matches(request));

        if (supportedAuthProvided || supportBundleDownloadRequest || isUnauthenticatedAllowed) {
            filterChain.doFilter(request, response);
        } else {
            // sendError commits the response, and the chain is not continued.
            response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized");
        }
    }
}
