// Stand-in for the maker's trust and authorization library (not available): when vcf.authzn.enable-authzn is false
// and the service defines no web security of its own, requests are let through without authentication.
package com.elberen.vcf.trust.authzn.autoconfigure;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.web.SecurityFilterChain;

@AutoConfiguration(before = SecurityAutoConfiguration.class)
@ConditionalOnProperty(value = "vcf.authzn.enable-authzn", havingValue = "false")
public class AuthznDisabledSecurityConfiguration {

   @Bean
   @ConditionalOnMissingBean(SecurityFilterChain.class)
   public SecurityFilterChain authznDisabledSecurityFilterChain(HttpSecurity http) throws Exception {
      http.csrf(csrf -> csrf.disable()).authorizeHttpRequests(a -> a.anyRequest().permitAll());
      return http.build();
   }
}
