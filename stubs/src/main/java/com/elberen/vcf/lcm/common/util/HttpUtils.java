// Stand-in for the maker's LCM common library (not available): HTTP clients with timeouts, with the JVM's
// certificate checking or (IgnoreSsl / TrustAll) without any, and the retry policy of HTTP calls.
package com.elberen.vcf.lcm.common.util;

import com.elberen.vcf.trust.authzn.service.TlsRequestFactory;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.apache.hc.client5.http.config.ConnectionConfig;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.client5.http.ssl.NoopHostnameVerifier;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.apache.hc.client5.http.ssl.TrustAllStrategy;
import org.apache.hc.core5.ssl.SSLContextBuilder;
import org.apache.hc.core5.util.Timeout;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClient;

public final class HttpUtils {
   private static final long MAX_BACKOFF_MS = 10_000;

   private HttpUtils() {
   }

   public static RestClient createRestClient(long connectionTimeoutSeconds, long readTimeoutSeconds) {
      TlsRequestFactory factory = new TlsRequestFactory(millis(connectionTimeoutSeconds), millis(readTimeoutSeconds), null, null);
      return TlsRequestFactory.remember(RestClient.builder().requestFactory(factory).build(), factory);
   }

   public static RestClient createRestClientIgnoreSsl(long connectionTimeoutSeconds, long readTimeoutSeconds) {
      TlsRequestFactory factory = new TlsRequestFactory(millis(connectionTimeoutSeconds), millis(readTimeoutSeconds),
            TlsRequestFactory.trustAllContext(), (host, session) -> true);
      return TlsRequestFactory.remember(RestClient.builder().requestFactory(factory).build(), factory);
   }

   /** Retries connection failures and 5xx answers, up to maxAttempts calls in all, with growing pauses. */
   public static RetryTemplate createRetryTemplate(int maxAttempts) {
      return RetryTemplate.builder()
            .maxAttempts(Math.max(1, maxAttempts))
            .exponentialBackoff(1000, 2, MAX_BACKOFF_MS)
            .retryOn(List.of(ResourceAccessException.class, HttpServerErrorException.class))
            .build();
   }

   public static CloseableHttpClient createHttpClients(Timeout timeout)
         throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
      return HttpClients.custom()
            .setConnectionManager(PoolingHttpClientConnectionManagerBuilder.create()
                  .setDefaultConnectionConfig(ConnectionConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build())
                  .build())
            .setDefaultRequestConfig(RequestConfig.custom().setResponseTimeout(timeout).build())
            .build();
   }

   public static CloseableHttpClient createTrustAllHttpClients(Timeout timeout)
         throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
      SSLConnectionSocketFactory tls = new SSLConnectionSocketFactory(
            SSLContextBuilder.create().loadTrustMaterial(TrustAllStrategy.INSTANCE).build(), NoopHostnameVerifier.INSTANCE);
      return HttpClients.custom()
            .setConnectionManager(PoolingHttpClientConnectionManagerBuilder.create()
                  .setSSLSocketFactory(tls)
                  .setDefaultConnectionConfig(ConnectionConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build())
                  .build())
            .setDefaultRequestConfig(RequestConfig.custom().setResponseTimeout(timeout).build())
            .build();
   }

   private static int millis(long seconds) {
      return (int) Math.min(Integer.MAX_VALUE, seconds * 1000);
   }
}
