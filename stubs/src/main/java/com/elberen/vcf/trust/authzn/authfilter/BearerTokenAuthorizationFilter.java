// Stand-in for the maker's trust and authorization library (not available): authenticates a request from its "Authorization: Bearer <JWT>"
// header. The caller is the token's "sub" claim; its "roles" claim lists "PROVIDER:type:role" entries, and those
// the service supports (AuthPermissionService) grant the fleet admin (admin, manage_lifecycle) or viewer
// (view_lifecycle) authority. The signature is not checked; an expired token ("exp") is refused. A request without a
// token on the service's internal port (internal.server.port: calls from the other Fleet services) holds both.
package com.elberen.vcf.trust.authzn.authfilter;

import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmAdmin;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;
import com.elberen.vcf.trust.authzn.model.AuthorizationRole;
import com.elberen.vcf.trust.authzn.service.spi.AuthPermissionService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.time.Instant;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Slf4j
@Component
@ConditionalOnProperty(value = "vcf.authzn.enable-authzn", havingValue = "true", matchIfMissing = true)
public class BearerTokenAuthorizationFilter extends OncePerRequestFilter {
   private static final ObjectMapper MAPPER = new ObjectMapper();
   private static final Set<String> ADMIN_ROLES = Set.of("admin", "manage_lifecycle");
   private static final String VIEWER_ROLE = "view_lifecycle";

   private final AuthPermissionService authPermissionService;
   private final int internalPort;

   public BearerTokenAuthorizationFilter(AuthPermissionService authPermissionService,
         @Value("${internal.server.port:0}") int internalPort) {
      this.authPermissionService = authPermissionService;
      this.internalPort = internalPort;
   }

   @Override
   protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
         throws ServletException, IOException {
      String header = request.getHeader("Authorization");
      if (header != null && header.regionMatches(true, 0, "Bearer ", 0, 7)) {
         try {
            authenticate(header.substring(7).trim());
         } catch (RuntimeException e) {
            log.debug("Bearer token refused: {}", e.getMessage());
            SecurityContextHolder.clearContext();
         }
      } else if (internalPort > 0 && request.getServerPort() == internalPort) {
         SecurityContextHolder.getContext().setAuthentication(UsernamePasswordAuthenticationToken.authenticated("internal", null,
               List.of(new SimpleGrantedAuthority(SecureByFleetLcmAdmin.AUTHORITY), new SimpleGrantedAuthority(SecureByFleetLcmViewer.AUTHORITY))));
      }
      chain.doFilter(request, response);
   }

   private void authenticate(String token) {
      String[] parts = token.split("\\.");
      if (parts.length < 2) {
         throw new IllegalArgumentException("not a JWT");
      }
      JsonNode claims;
      try {
         claims = MAPPER.readTree(Base64.getUrlDecoder().decode(parts[1]));
      } catch (IOException e) {
         throw new IllegalArgumentException("unreadable claims", e);
      }
      if (claims.has("exp") && Instant.ofEpochSecond(claims.get("exp").asLong()).isBefore(Instant.now())) {
         throw new IllegalArgumentException("expired");
      }
      Set<AuthorizationRole> supported = authPermissionService.getSupportedAuthorizationRoles();
      Set<SimpleGrantedAuthority> authorities = new LinkedHashSet<>();
      for (JsonNode entry : claims.path("roles")) {
         String[] role = entry.asText().split(":", 3);
         if (role.length != 3) {
            continue;
         }
         AuthorizationRole candidate;
         try {
            candidate = new AuthorizationRole(AuthorizationRole.Provider.valueOf(role[0].toUpperCase()), role[1], role[2]);
         } catch (IllegalArgumentException unknownProvider) {
            continue;
         }
         if (!supported.contains(candidate)) {
            continue;
         }
         if (ADMIN_ROLES.contains(candidate.role())) {
            authorities.add(new SimpleGrantedAuthority(SecureByFleetLcmAdmin.AUTHORITY));
            authorities.add(new SimpleGrantedAuthority(SecureByFleetLcmViewer.AUTHORITY));
         } else if (VIEWER_ROLE.equals(candidate.role())) {
            authorities.add(new SimpleGrantedAuthority(SecureByFleetLcmViewer.AUTHORITY));
         }
      }
      SecurityContextHolder.getContext().setAuthentication(
            UsernamePasswordAuthenticationToken.authenticated(claims.path("sub").asText("unknown"), null, List.copyOf(authorities)));
   }
}
