/*
 * Spring component that builds an SDDC LCM client for a host and basic credentials, each time on a
 * newly created OkHttp client whose TLS setup depends on a configuration flag.
 */
package com.elberen.vcf.lcm.sddc.build.client;

import com.elberen.vcf.lcm.sdk.common.OkHttpClientFactory;
import com.elberen.vcf.trust.authzn.service.HttpClientConfigurator;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.OkHttpClient;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Factory class to create instances of Sddc manager Client.
 * 
 */
@Slf4j
@RequiredArgsConstructor
@Component
public class SddcLcmClientFactory {

   private final OkHttpClientFactory okHttpClientFactory;

   private final HttpClientConfigurator httpClientConfigurator;

   /**
    * Defaults to true when the ssl-verification.enabled property is absent.
    */
   @Value("${ssl-verification.enabled:true}")
   private boolean sslVerificationEnabled;

   public SddcLcmClient createSddcLcmClient(String fqdn, String username, String password) {
      return new SddcLcmClient(fqdn, username, password, okHttpClient());
   }

   /**
    * The configurator's SSL settings are applied only when verification is enabled; otherwise the
    * factory's base client is returned unchanged.
    */
   protected OkHttpClient okHttpClient() {
      var baseClient = okHttpClientFactory.createOkHttpClient();
      log.info("Creating an SDDC LCM client with SSL verification set to '{}'", sslVerificationEnabled);
      if (sslVerificationEnabled) {
         return httpClientConfigurator.configureSsl(baseClient);
      } else {
         return baseClient;
      }
   }

}
