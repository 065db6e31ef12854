// Stand-in for the maker's trust and authorization library (not available): creates the certificate retrust interceptors of the identity providers.
package com.elberen.vcf.trust.authzn.service.interceptor;

import com.elberen.vcf.trust.authzn.model.IdentityProvider;
import com.elberen.vcf.trust.certstore.config.TrustStoreConfiguration;
import com.elberen.vcf.trust.certstore.interceptor.SpringCertificateRetrustInterceptor;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class InterceptorFactory {
   private final TrustStoreConfiguration trustStoreConfiguration;

   public SpringCertificateRetrustInterceptor createSpringRetrustInterceptor(IdentityProvider identityProvider) {
      return new SpringCertificateRetrustInterceptor(identityProvider, trustStoreConfiguration);
   }
}
