/*
 * Builds the Spring Security chain used when vcf.authzn.enable-authzn is false; the bean is not
 * created when the property is missing. Requests pass, in order, through the VSP basic, VSP token,
 * VCF Ops, cookie and unauthenticated-API filters, all placed after BasicAuthenticationFilter.
 * Spring's own authorization then permits every request, so rejection is left to those filters.
 */
package com.elberen.vcf.lcm.fleet.build.authentication;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;
import org.springframework.security.web.util.matcher.RequestMatcher;

@Configuration
@EnableWebSecurity
@ConditionalOnProperty(value = "vcf.authzn.enable-authzn", havingValue = "false", matchIfMissing = false)
@Order(3)
public class FleetBuildSecurityConfiguration {
    /**
     * Defaults to 9133. A value of zero or below turns off the port split, so the chain covers
     * every port.
     */
    @Value("${internal.server.port:9133}")
    private int internalPort;

    @Autowired
    private VspBasicAuthorizationFilter vspBasicAuthorizationFilter;

    @Autowired
    private VspTokenAuthorizationFilter vspTokenAuthorizationFilter;

    @Autowired
    private VcfOpsAuthorizationFilter vcfOpsAuthorizationFilter;

    @Autowired
    private CookieAuthorizationFilter cookieAuthorizationFilter;

    @Autowired
    private UnauthenticatedApiFilter unauthenticatedApiFilter;

    /**
     * Builds the security filter chain with the custom authorization filters.
     */
    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        if (internalPort > 0) {
            http.securityMatcher(createNonInternalPortMatcher());
        }
        // Each filter is anchored after the previous one's class, so UnauthenticatedApiFilter runs
        // last and sees only the requests the earlier filters let through.
        http.csrf(csrfConfigurer -> csrfConfigurer.disable())
                .addFilterAfter(vspBasicAuthorizationFilter, BasicAuthenticationFilter.class)
                .addFilterAfter(vspTokenAuthorizationFilter, VspBasicAuthorizationFilter.class)
                .addFilterAfter(vcfOpsAuthorizationFilter, VspTokenAuthorizationFilter.class)
                .addFilterAfter(cookieAuthorizationFilter, VcfOpsAuthorizationFilter.class)
                .addFilterAfter(unauthenticatedApiFilter, CookieAuthorizationFilter.class)
                .authorizeHttpRequests(authorizeRequests -> authorizeRequests.anyRequest().permitAll());
        return http.build();
    }

    /**
     * Matches requests not on the internal port, so requests on the internal port bypass this chain.
     */
    private RequestMatcher createNonInternalPortMatcher() {
        // For example, with the default 9133, a request to port 8443 is matched and filtered,
        // while a request to port 9133 falls outside this chain.
        return request -> request.getServerPort() != internalPort;
    }
}
