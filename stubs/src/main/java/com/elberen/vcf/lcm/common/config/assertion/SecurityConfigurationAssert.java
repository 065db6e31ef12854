// Stand-in for the maker's LCM common library (not available): checks that the TLS implementation offers the
// configured cipher suites; when it offers none of them, the given shutdown request is published.
package com.elberen.vcf.lcm.common.config.assertion;

import com.elberen.vcf.lcm.common.config.SecurityConfigurationService;
import com.elberen.vcf.lcm.common.events.ShutdownReasonTracker;
import com.elberen.vcf.lcm.common.events.ShutdownRequestEvent;

import java.util.Arrays;
import java.util.Set;

import javax.net.ssl.SSLContext;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class SecurityConfigurationAssert {
   private final SecurityConfigurationService securityConfigurationService;
   private final ApplicationEventPublisher publisher;

   public void assertConfiguration(ShutdownRequestEvent shutdownRequest) {
      Set<String> supported;
      try {
         supported = Set.of(SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites());
      } catch (Exception e) {
         fail(shutdownRequest, "no TLS implementation: " + e.getMessage());
         return;
      }
      String[] configured = securityConfigurationService.getCipherSuites();
      long available = Arrays.stream(configured).filter(supported::contains).count();
      if (available == 0) {
         fail(shutdownRequest, "none of the cipher suites " + Arrays.toString(configured) + " is available");
      } else {
         log.info("Security configuration holds: {} of {} configured cipher suites are available", available, configured.length);
      }
   }

   private void fail(ShutdownRequestEvent shutdownRequest, String reason) {
      log.error("Security configuration assertion failed: {}", reason);
      shutdownRequest.setReason(ShutdownReasonTracker.ShutdownReason.FIPS_ASSERTION_FAILURE);
      publisher.publishEvent(shutdownRequest);
   }
}
