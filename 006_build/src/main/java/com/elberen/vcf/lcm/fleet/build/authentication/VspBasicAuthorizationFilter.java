/*
 * Checks Basic credentials by trying to open a VSP client for the configured VSP cluster FQDN with
 * the decoded username and password. A request is rejected with 401 when the decoded value has no
 * colon, or when reading the config or creating the client throws. Otherwise, and for any request
 * without a Basic header, the request continues down the chain.
 */
package com.elberen.vcf.lcm.fleet.build.authentication;

import com.elberen.vcf.lcm.fleet.build.service.ConfigService;
import com.elberen.vcf.vsp.client.VspClientFactory;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Slf4j
@Component
@ConditionalOnProperty(value = "vcf.authzn.enable-authzn", havingValue = "false", matchIfMissing = false)
public class VspBasicAuthorizationFilter extends OncePerRequestFilter {


    @Autowired
    private ConfigService configService;

    @Autowired
    private VspClientFactory vspClientFactory;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
            FilterChain filterChain) throws ServletException, IOException {

        final String authorization = request.getHeader(HttpHeaders.AUTHORIZATION);

        if (StringUtils.isNotBlank(authorization) && authorization.startsWith(Constants.BASIC)) {
            final String base64Credentials = authorization.substring(Constants.BASIC.length()).trim();
            final byte[] credDecoded = Base64.getDecoder().decode(base64Credentials);
            final String credentials = new String(credDecoded, StandardCharsets.UTF_8);
            // The limit of 2 splits at the first colon only, so the password may contain colons:
            // "admin:pa:ss" gives the username "admin" and the password "pa:ss".
            final String []vspCreds = credentials.split(":", 2);
            if (vspCreds.length < 2) {
                // Sets the status without a body, unlike the sendError used when the client cannot
                // be created.
                response.setStatus(HttpStatus.UNAUTHORIZED.value());
                return;
            }
            // The username is trimmed, but the password is used exactly as decoded.
            final String vspBGUsername = vspCreds[0].trim();
            final String vspBGPassword = vspCreds[1];
            try {
                final String fqdn = configService.getConfig().getVspCluster().getFqdn();
                // The returned client is not kept; creating it without an exception is what counts
                // as valid credentials.
                vspClientFactory.createVspClient(fqdn, vspBGUsername, vspBGPassword);
            } catch (Exception e) {
                log.error("Unable to authenticate vsp break-glass user", e);
                response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
                return;
            }
        }
        filterChain.doFilter(request, response);
    }
}
