// Stand-in for the maker's LCM common library (not available): the TLS cipher suites the services may use
// (setting security.tls.cipher-suites, else the approved TLS 1.3 / 1.2 AES-GCM suites).
package com.elberen.vcf.lcm.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SecurityConfigurationService {

   private final String[] cipherSuites;

   public SecurityConfigurationService(@Value("${security.tls.cipher-suites:"
         + "TLS_AES_256_GCM_SHA384,TLS_AES_128_GCM_SHA256,"
         + "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,"
         + "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256}") String[] cipherSuites) {
      this.cipherSuites = cipherSuites;
   }

   public String[] getCipherSuites() {
      return cipherSuites.clone();
   }
}
