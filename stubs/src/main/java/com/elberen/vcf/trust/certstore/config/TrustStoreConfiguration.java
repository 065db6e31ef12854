// Stand-in for the maker's trust and authorization library (not available): the trust store: the JVM's CAs, an optional trust store file
// (trust.truststore.path / trust.truststore.password) and the certificates in the certificate store. The SSL context
// it hands out always checks against the latest reload, so clients built earlier see added certificates.
package com.elberen.vcf.trust.certstore.config;

import com.elberen.vcf.trust.certstore.service.InMemoryCertificateConfigMapService;
import com.elberen.vcf.trust.certstore.service.spi.CertificateConfigMapService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration(proxyBeanMethods = false)
public class TrustStoreConfiguration {

   private final ObjectProvider<CertificateConfigMapService> certificateStore;
   private final String trustStorePath;
   private final String trustStorePassword;
   private volatile X509TrustManager current;
   private final X509TrustManager delegating = new X509TrustManager() {
      @Override
      public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
         trustManager().checkClientTrusted(chain, authType);
      }

      @Override
      public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
         trustManager().checkServerTrusted(chain, authType);
      }

      @Override
      public X509Certificate[] getAcceptedIssuers() {
         return trustManager().getAcceptedIssuers();
      }
   };
   private SSLContext sslContext;

   public TrustStoreConfiguration(ObjectProvider<CertificateConfigMapService> certificateStore,
         @Value("${trust.truststore.path:}") String trustStorePath,
         @Value("${trust.truststore.password:}") String trustStorePassword) {
      this.certificateStore = certificateStore;
      this.trustStorePath = trustStorePath;
      this.trustStorePassword = trustStorePassword;
   }

   @Bean
   @ConditionalOnMissingBean
   static CertificateConfigMapService certificateConfigMapService() {
      return new InMemoryCertificateConfigMapService();
   }

   public synchronized SSLContext getSSLContext() {
      if (sslContext == null) {
         try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{delegating}, null);
            sslContext = context;
         } catch (Exception e) {
            throw new IllegalStateException("Cannot create the TLS context", e);
         }
      }
      return sslContext;
   }

   public X509TrustManager getTrustManager() {
      return delegating;
   }

   public synchronized void addCertificateAndReload(String key, String pem) {
      try {
         certificateStore.getObject().addOrUpdateCertificate(key, pem);
      } catch (Exception e) {
         throw new IllegalStateException("Cannot store the certificate " + key, e);
      }
      reloadTrustStore();
   }

   public synchronized void reloadTrustStore() {
      current = load();
   }

   private X509TrustManager trustManager() {
      X509TrustManager tm = current;
      if (tm == null) {
         synchronized (this) {
            if (current == null) {
               current = load();
            }
            tm = current;
         }
      }
      return tm;
   }

   private X509TrustManager load() {
      try {
         KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
         keyStore.load(null, null);
         TrustManagerFactory jvm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         jvm.init((KeyStore) null);
         int n = 0;
         for (X509Certificate ca : ((X509TrustManager) jvm.getTrustManagers()[0]).getAcceptedIssuers()) {
            keyStore.setCertificateEntry("jvm-" + n++, ca);
         }
         if (trustStorePath != null && !trustStorePath.isBlank()) {
            KeyStore file = KeyStore.getInstance(Path.of(trustStorePath).toFile(), trustStorePassword.toCharArray());
            for (String alias : java.util.Collections.list(file.aliases())) {
               keyStore.setCertificateEntry("file-" + alias, file.getCertificate(alias));
            }
         }
         CertificateFactory factory = CertificateFactory.getInstance("X.509");
         for (Map.Entry<String, String> e : certificateStore.getObject().getCertificates().entrySet()) {
            try (InputStream in = new ByteArrayInputStream(e.getValue().getBytes(StandardCharsets.US_ASCII))) {
               int i = 0;
               for (Certificate c : factory.generateCertificates(in)) {
                  keyStore.setCertificateEntry(e.getKey() + "-" + i++, c);
               }
            } catch (Exception bad) {
               log.warn("Skipping the unreadable certificate {}", e.getKey(), bad);
            }
         }
         TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         tmf.init(keyStore);
         return (X509TrustManager) tmf.getTrustManagers()[0];
      } catch (Exception e) {
         throw new IllegalStateException("Cannot load the trust store", e);
      }
   }
}
