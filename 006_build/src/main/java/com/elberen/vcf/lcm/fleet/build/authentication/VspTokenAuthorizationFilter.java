/*
 * Lets a request through unless its Authorization header uses the VspToken scheme and building a
 * client for the configured VSP cluster with that token fails, in which case it answers 401. The
 * bean is registered only when vcf.authzn.enable-authzn is explicitly "false"; if the property is
 * absent, the filter is not created.
 */
package com.elberen.vcf.lcm.fleet.build.authentication;

import com.elberen.vcf.lcm.fleet.build.service.ConfigService;
import com.elberen.vcf.vsp.client.VspClientFactory;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Slf4j
@Component
@ConditionalOnProperty(
        value = "vcf.authzn.enable-authzn",
        havingValue = "false",
        matchIfMissing = false
)
public class VspTokenAuthorizationFilter extends OncePerRequestFilter {

    @Autowired
    private ConfigService configService;

    @Autowired
    private VspClientFactory vspClientFactory;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
                                    FilterChain filterChain)
            throws ServletException, IOException {

        final String authorization = request.getHeader("Authorization");

        // The prefix check is case-sensitive, so requests with another scheme or no header skip
        // the token check entirely.
        if (StringUtils.isNotBlank(authorization) && authorization.startsWith("VspToken")) {
            // For "VspToken abc" this yields "abc"; "VspTokenabc" also matches and yields "abc".
            final String token = authorization.substring("VspToken".length()).trim();

            try {
                final String fqdn = configService.getConfig().getVspCluster().getFqdn();
                vspClientFactory.createVspClient(fqdn, token);
            } catch (Exception e) {
                log.error("Unable to authenticate with VSP token", e);
                response.sendError(HttpStatus.UNAUTHORIZED.value());
                // Returning here keeps the chain from running after the 401 has been sent.
                return;
            }
        }

        filterChain.doFilter(request, response);
    }
}
