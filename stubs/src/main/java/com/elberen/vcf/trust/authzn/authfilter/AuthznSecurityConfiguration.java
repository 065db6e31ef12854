// Stand-in for the maker's trust and authorization library (not available): the web security of a service when vcf.authzn.enable-authzn is
// true (the default): bearer token authentication, the service's paths to skip and its internal port open, and the
// SecureBy... annotations enforced.
package com.elberen.vcf.trust.authzn.authfilter;

import com.elberen.vcf.trust.authzn.service.spi.AuthPermissionService;

import jakarta.servlet.DispatcherType;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;
import org.springframework.security.config.annotation.method.configuration.EnableMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.HttpStatusEntryPoint;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

@Configuration
@EnableWebSecurity
@EnableMethodSecurity
@ConditionalOnProperty(value = "vcf.authzn.enable-authzn", havingValue = "true", matchIfMissing = true)
public class AuthznSecurityConfiguration {

   @Bean
   public SecurityFilterChain authznSecurityFilterChain(HttpSecurity http, BearerTokenAuthorizationFilter bearerFilter,
         AuthPermissionService authPermissionService, @Value("${internal.server.port:0}") int internalPort) throws Exception {
      String[] skip = authPermissionService.getPathsToSkipAuth().toArray(new String[0]);
      http.csrf(csrf -> csrf.disable())
            .sessionManagement(s -> s.sessionCreationPolicy(SessionCreationPolicy.STATELESS))
            .addFilterBefore(bearerFilter, BasicAuthenticationFilter.class)
            .exceptionHandling(e -> e.authenticationEntryPoint(new HttpStatusEntryPoint(HttpStatus.UNAUTHORIZED)))
            .authorizeHttpRequests(a -> a
                  .requestMatchers(skip).permitAll()
                  .dispatcherTypeMatchers(DispatcherType.ERROR).permitAll()
                  .requestMatchers(request -> internalPort > 0 && request.getServerPort() == internalPort).permitAll()
                  .anyRequest().authenticated());
      return http.build();
   }
}
