// Stand-in for the maker's trust and authorization library (not available): turns on certificate checking against the trust store for
// OkHttp clients, RestTemplates and RestClients, and adds OAuth token authentication to OkHttp clients.
package com.elberen.vcf.trust.authzn.service;

import com.elberen.vcf.trust.authzn.model.AuthComponentType;
import com.elberen.vcf.trust.authzn.model.AuthorizationGrantType;
import com.elberen.vcf.trust.authzn.model.IdentityProvider;
import com.elberen.vcf.trust.certstore.config.TrustStoreConfiguration;

import javax.net.ssl.HostnameVerifier;

import lombok.RequiredArgsConstructor;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestTemplate;

@Component
@RequiredArgsConstructor
public class HttpClientConfigurator {
   private static final int DEFAULT_TIMEOUT_MS = 60_000;

   private final TrustStoreConfiguration trustStoreConfiguration;

   public <T> T configureSsl(T client) {
      return configureSsl(client, false);
   }

   @SuppressWarnings("unchecked")
   public <T> T configureSsl(T client, boolean skipHostnameVerification) {
      if (client instanceof OkHttpClient okHttpClient) {
         return (T) okHttpClient.newBuilder()
               .sslSocketFactory(trustStoreConfiguration.getSSLContext().getSocketFactory(),
                     trustStoreConfiguration.getTrustManager())
               .hostnameVerifier(skipHostnameVerification ? (host, session) -> true : OkHostnameVerifier.INSTANCE)
               .build();
      }
      HostnameVerifier verifier = skipHostnameVerification ? (host, session) -> true : null;
      if (client instanceof RestTemplate restTemplate) {
         TlsRequestFactory factory = baseFactory(restTemplate).withTls(trustStoreConfiguration.getSSLContext(), verifier);
         restTemplate.setRequestFactory(factory);
         return (T) TlsRequestFactory.remember(restTemplate, factory);
      }
      if (client instanceof RestClient restClient) {
         TlsRequestFactory factory = baseFactory(restClient).withTls(trustStoreConfiguration.getSSLContext(), verifier);
         return (T) TlsRequestFactory.remember(restClient.mutate().requestFactory(factory).build(), factory);
      }
      throw new IllegalArgumentException("Unsupported HTTP client: " + (client == null ? null : client.getClass()));
   }

   /**
    * Checks certificates against the trust store and authenticates each request with a bearer token that is
    * fetched from protocol://address/oauth2/token with the grant type and credentials given.
    */
   public OkHttpClient configure(OkHttpClient client, IdentityProvider identityProvider, AuthorizationGrantType grantType,
         String protocol, String address, String username, String password, AuthComponentType componentType) {
      OkHttpClient secured = configureSsl(client);
      OAuthTokenInterceptor tokens = new OAuthTokenInterceptor(secured, identityProvider, grantType,
            protocol + "://" + address + "/oauth2/token", username, password, componentType);
      return secured.newBuilder().addInterceptor(tokens).build();
   }

   private static TlsRequestFactory baseFactory(Object client) {
      TlsRequestFactory base = TlsRequestFactory.of(client);
      return base != null ? base : new TlsRequestFactory(DEFAULT_TIMEOUT_MS, DEFAULT_TIMEOUT_MS, null, null);
   }
}
