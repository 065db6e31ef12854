// Stand-in for the maker's trust and authorization library (not available): when the TLS handshake with a server fails, trusts the
// certificate the server now presents (it is added to the trust store) and sends the request again once.
package com.elberen.vcf.trust.certstore.interceptor;

import com.elberen.vcf.trust.authzn.model.IdentityProvider;
import com.elberen.vcf.trust.authzn.service.TlsRequestFactory;
import com.elberen.vcf.trust.certstore.config.TrustStoreConfiguration;

import java.io.IOException;
import java.net.URI;
import java.security.cert.Certificate;
import java.util.Base64;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

@Slf4j
public class SpringCertificateRetrustInterceptor implements ClientHttpRequestInterceptor {
   private final IdentityProvider identityProvider;
   private final TrustStoreConfiguration trustStoreConfiguration;

   public SpringCertificateRetrustInterceptor(IdentityProvider identityProvider, TrustStoreConfiguration trustStoreConfiguration) {
      this.identityProvider = identityProvider;
      this.trustStoreConfiguration = trustStoreConfiguration;
   }

   @Override
   public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
      try {
         return execution.execute(request, body);
      } catch (SSLException e) {
         URI uri = request.getURI();
         log.warn("TLS handshake with {} ({}) failed, trusting the certificate it presents now", uri.getHost(), identityProvider);
         trustStoreConfiguration.addCertificateAndReload(identityProvider + "-" + uri.getHost(), presentedChain(uri));
         return execution.execute(request, body);
      }
   }

   private static String presentedChain(URI uri) throws IOException {
      int port = uri.getPort() > 0 ? uri.getPort() : 443;
      try (SSLSocket socket = (SSLSocket) TlsRequestFactory.trustAllContext().getSocketFactory().createSocket(uri.getHost(), port)) {
         socket.startHandshake();
         StringBuilder pem = new StringBuilder();
         for (Certificate c : socket.getSession().getPeerCertificates()) {
            pem.append("-----BEGIN CERTIFICATE-----\n")
                  .append(Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(c.getEncoded()))
                  .append("\n-----END CERTIFICATE-----\n");
         }
         return pem.toString();
      } catch (java.security.cert.CertificateEncodingException e) {
         throw new IOException(e);
      }
   }
}
