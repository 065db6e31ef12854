// Stand-in for the maker's trust library (not available): an HTTP request factory with timeouts and a TLS setup
// that can be replaced while the timeouts are kept.
package com.elberen.vcf.trust.authzn.service;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.springframework.http.client.SimpleClientHttpRequestFactory;

public class TlsRequestFactory extends SimpleClientHttpRequestFactory {
   private static final Map<Object, TlsRequestFactory> CLIENTS = Collections.synchronizedMap(new WeakHashMap<>());

   private final int connectTimeoutMs;
   private final int readTimeoutMs;
   private final SSLContext sslContext;
   private final HostnameVerifier hostnameVerifier;

   /** sslContext null: the JVM's default TLS setup. */
   public TlsRequestFactory(int connectTimeoutMs, int readTimeoutMs, SSLContext sslContext, HostnameVerifier hostnameVerifier) {
      this.connectTimeoutMs = connectTimeoutMs;
      this.readTimeoutMs = readTimeoutMs;
      this.sslContext = sslContext;
      this.hostnameVerifier = hostnameVerifier;
      setConnectTimeout(connectTimeoutMs);
      setReadTimeout(readTimeoutMs);
   }

   public TlsRequestFactory withTls(SSLContext context, HostnameVerifier verifier) {
      return new TlsRequestFactory(connectTimeoutMs, readTimeoutMs, context, verifier);
   }

   @Override
   protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
      super.prepareConnection(connection, httpMethod);
      if (connection instanceof HttpsURLConnection https) {
         if (sslContext != null) {
            https.setSSLSocketFactory(sslContext.getSocketFactory());
         }
         if (hostnameVerifier != null) {
            https.setHostnameVerifier(hostnameVerifier);
         }
      }
   }

   /** Remembers which factory a client was built with, so its TLS setup can be replaced later. */
   public static <T> T remember(T client, TlsRequestFactory factory) {
      CLIENTS.put(client, factory);
      return client;
   }

   public static TlsRequestFactory of(Object client) {
      return CLIENTS.get(client);
   }

   public static X509TrustManager trustAllManager() {
      return new X509TrustManager() {
         @Override
         public void checkClientTrusted(X509Certificate[] chain, String authType) {
            // every certificate is accepted
         }

         @Override
         public void checkServerTrusted(X509Certificate[] chain, String authType) {
            // every certificate is accepted
         }

         @Override
         public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
         }
      };
   }

   public static SSLContext trustAllContext() {
      try {
         SSLContext context = SSLContext.getInstance("TLS");
         context.init(null, new TrustManager[]{trustAllManager()}, new SecureRandom());
         return context;
      } catch (Exception e) {
         throw new IllegalStateException("Cannot create TLS context", e);
      }
   }
}
