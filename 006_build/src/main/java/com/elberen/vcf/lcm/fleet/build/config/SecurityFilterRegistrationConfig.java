/*
 * Spring Boot would otherwise register each Filter bean as a servlet filter for every request.
 * Each method here wraps one security filter bean in a FilterRegistrationBean with enabled set to
 * false, which cancels that automatic registration while keeping the filter available as a bean.
 * Which registrations exist depends on vcf.authzn.enable-authzn, and each method needs its filter
 * bean present whenever its condition holds.
 */
package com.elberen.vcf.lcm.fleet.build.config;

import com.elberen.vcf.lcm.fleet.build.authentication.UnauthenticatedApiFilter;
import com.elberen.vcf.lcm.fleet.build.authentication.VcfOpsAuthorizationFilter;
import com.elberen.vcf.lcm.fleet.build.authentication.VspBasicAuthorizationFilter;
import com.elberen.vcf.lcm.fleet.build.authentication.VspTokenAuthorizationFilter;
import com.elberen.vcf.trust.authzn.authfilter.BearerTokenAuthorizationFilter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Disables automatic registration of security filters as servlet filters.
 */
@Configuration
class SecurityFilterRegistrationConfig {

    /**
     * Disables automatic filter registration for VSP Basic Authorization Filter.
     */
    @Bean
    @ConditionalOnProperty(value = "vcf.authzn.enable-authzn", havingValue = "false", matchIfMissing = true)
    public FilterRegistrationBean<VspBasicAuthorizationFilter> vspBasicAuthorizationFilterRegistration(
            VspBasicAuthorizationFilter filter) {
        // Created when the property is false or absent, the same condition as the other VSP token
        // and VCF Ops registrations.
        FilterRegistrationBean<VspBasicAuthorizationFilter> registration = new FilterRegistrationBean<>(filter);
        // Disabling the registration only stops the container mapping; the filter bean itself is
        // still created and can be injected elsewhere.
        registration.setEnabled(false);
        return registration;
    }

    /**
     * Disables automatic filter registration for VSP Token Authorization Filter.
     */
    @Bean
    @ConditionalOnProperty(value = "vcf.authzn.enable-authzn", havingValue = "false", matchIfMissing = true)
    public FilterRegistrationBean<VspTokenAuthorizationFilter> vspTokenAuthorizationFilterRegistration(
            VspTokenAuthorizationFilter filter) {
        FilterRegistrationBean<VspTokenAuthorizationFilter> registration = new FilterRegistrationBean<>(filter);
        registration.setEnabled(false);
        return registration;
    }

    /**
     * Disables automatic filter registration for VCF Ops Authorization Filter.
     */
    @Bean
    @ConditionalOnProperty(value = "vcf.authzn.enable-authzn", havingValue = "false", matchIfMissing = true)
    public FilterRegistrationBean<VcfOpsAuthorizationFilter> vcfOpsAuthorizationFilterRegistration(
            VcfOpsAuthorizationFilter filter) {
        FilterRegistrationBean<VcfOpsAuthorizationFilter> registration = new FilterRegistrationBean<>(filter);
        registration.setEnabled(false);
        return registration;
    }

    /**
     * Disables automatic filter registration for Bearer Token Authorization Filter.
     */
    @Bean
    @ConditionalOnProperty(value = "vcf.authzn.enable-authzn", havingValue = "true", matchIfMissing = true)
    public FilterRegistrationBean<BearerTokenAuthorizationFilter> bearerTokenAuthorizationFilterRegistration(
            BearerTokenAuthorizationFilter filter) {
        // Created when the property is true or absent, so with the property unset this and the
        // three registrations above all exist together.
        FilterRegistrationBean<BearerTokenAuthorizationFilter> registration = new FilterRegistrationBean<>(filter);
        registration.setEnabled(false);
        return registration;
    }

    /**
     * Disables automatic filter registration for Unauthenticated API Filter.
     */
    @Bean
    @ConditionalOnProperty(value = "vcf.authzn.enable-authzn", havingValue = "false", matchIfMissing = false)
    public FilterRegistrationBean<UnauthenticatedApiFilter> unauthenticatedApiFilterRegistration(
            UnauthenticatedApiFilter filter) {
        // Unlike the others, this one needs the property explicitly set to false and is skipped
        // when it is unset. Tracing the cases: false gives every registration except the bearer
        // one, true gives only the bearer registration, and unset gives the first four.
        FilterRegistrationBean<UnauthenticatedApiFilter> registration = new FilterRegistrationBean<>(filter);
        registration.setEnabled(false);
        return registration;
    }
}
