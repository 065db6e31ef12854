package com.elberen.vcf.lcm.task.orchestrator.sdk.http;

import com.elberen.vcf.lcm.common.config.SecurityConfigurationService;
import com.elberen.vcf.trust.authzn.service.HttpClientConfigurator;
import com.elberen.vcf.trust.certstore.config.TrustStoreConfiguration;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class HttpClientProvider {

   private final SecurityConfigurationService securityConfigurationService;

   private final HttpClientConfigurator httpClientConfigurator;

   private final TrustStoreConfiguration trustStoreConfiguration;

   @Autowired
   public HttpClientProvider(
      HttpClientConfigurator  httpClientConfigurator,
      @Autowired(required = false) TrustStoreConfiguration trustStoreConfiguration,
      SecurityConfigurationService securityConfigurationService) {
      this.httpClientConfigurator = httpClientConfigurator;
      this.securityConfigurationService = securityConfigurationService;
      // May be null; streaming upload then uses the default JVM trust store.
      this.trustStoreConfiguration = trustStoreConfiguration;
      if (trustStoreConfiguration != null) {
         log.info("HttpClientProvider initialized with HttpClientConfigurator and TrustStoreConfiguration for SSL trust store support");
      } else {
         log.warn("HttpClientProvider initialized with HttpClientConfigurator but without TrustStoreConfiguration. Streaming upload will use default JVM trust store.");
      }
   }

   /**
    * Only this client uses the shared configurator; the upload clients build their own HTTP
    * clients.
    */
   public HttpRequestClient createHttpRequestClient(HttpRequest httpRequest) {
      return new HttpRequestClient(httpRequest, httpClientConfigurator);
   }

   /**
    * Ignores the optional trust store and security configuration that the streaming clients get.
    */
   public HttpFileUploadClient createHttpFileUpload(HttpRequest httpRequest) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
      return new HttpFileUploadClient(httpRequest);
   }

   /**
    * Creates a streaming upload client that fetches the file from the source URL
    * and uploads it to the target service.
    *
    * <p>Uses TrustStoreConfiguration for SSL trust store support when available.
    *
    * @param httpRequest the HTTP request for the target service
    * @param sourceUrl the full URL to fetch the file from
    * @return HttpStreamingUploadClient configured for streaming upload
    */
   public HttpStreamingUploadClient createHttpStreamingUpload(HttpRequest httpRequest, String sourceUrl) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
      // A null authHeaders value means the source is fetched without extra headers.
      return new HttpStreamingUploadClient(httpRequest, sourceUrl, null, trustStoreConfiguration, securityConfigurationService);
   }

   /**
    * Creates a streaming upload client that fetches the file from the source URL
    * using the given auth headers and uploads it to the target service.
    *
    * <p>Uses TrustStoreConfiguration for SSL trust store support when available.
    *
    * @param httpRequest the HTTP request for the target service
    * @param sourceUrl the full URL to fetch the file from
    * @param authHeaders headers for source service authentication
    * @return HttpStreamingUploadClient configured for streaming upload with authentication
    */
   public HttpStreamingUploadClient createHttpStreamingUpload(HttpRequest httpRequest, String sourceUrl, Map<String, String> authHeaders) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
      return new HttpStreamingUploadClient(httpRequest, sourceUrl, authHeaders, trustStoreConfiguration, securityConfigurationService);
   }
}
