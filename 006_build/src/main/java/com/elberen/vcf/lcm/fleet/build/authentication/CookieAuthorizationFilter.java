/*
 * Checks support-bundle download requests that carry a download token cookie. When the cookie is
 * present and the request is a GET on the bundle download path, the token is checked against the
 * bundle id taken from the path. A failed check ends the request with 401, and no further filters
 * run. Every other request, and a download with a valid token, continues down the chain unchanged.
 */
package com.elberen.vcf.lcm.fleet.build.authentication;

import com.elberen.vcf.lcm.fleet.build.service.SupportBundleTokenService;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.security.web.servlet.util.matcher.PathPatternRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component("cookieAuthorizationFilter")
@ConditionalOnProperty(value = "vcf.authzn.enable-authzn", havingValue = "false", matchIfMissing = false)
public class CookieAuthorizationFilter extends OncePerRequestFilter {

    @Autowired
    private SupportBundleTokenService tokenService;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws ServletException, IOException {
        // getCookies returns null when the request has no cookies, so that case is handled before
        // streaming. Only the first cookie with this name is used.
        final String token = request.getCookies() == null ? null :
                Arrays.stream(request.getCookies())
                        .filter(c -> "dwSupportBundleToken".equals(c.getName()))
                        .findFirst()
                        .map(Cookie::getValue)
                        .orElse(null);

        final RequestMatcher.MatchResult match = PathPatternRequestMatcher.withDefaults()
                .matcher(HttpMethod.GET, Constants.BUNDLE_DOWNLOAD_PATH)
                .matcher(request);

        // An empty cookie value counts as absent. For example, GET
        // /v1/components/c1/support-bundles/b7 with a token cookie calls isValid(token, "b7").
        if (!StringUtils.isEmpty(token) && match.isMatch()) {
            final String bundleId = match.getVariables().get("bundleId");
            if (!tokenService.isValid(token, bundleId)) {
                // Sets the status only, with no body, and the chain is not continued.
                response.setStatus(HttpStatus.UNAUTHORIZED.value());
                return;
            }

        } else { // normal auth
            filterChain.doFilter(request, response);
            return;
        }
        filterChain.doFilter(request, response);
    }
}
