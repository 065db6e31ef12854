package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.common.config.SecurityConfigurationService;
import com.elberen.vcf.lcm.common.util.RestrictedCipherSuiteSocketFactory;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;
import com.elberen.vcf.trust.certstore.config.TrustStoreConfiguration;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.net.URISyntaxException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Objects;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.event.Level;
import org.springframework.stereotype.Component;

@Component
@Slf4j
@SuppressFBWarnings(
    value = "WEAK_MESSAGE_DIGEST_SHA1",
    justification =
        "remove as soon as SHA_1 is not supported i.e. all callers move to SHA256")
@RequiredArgsConstructor
public class SslUtil {

  private final TrustStoreConfiguration trustStoreConfiguration;
  private final SecurityConfigurationService securityConfigurationService;

  private Pair<String, Integer> getHostAndPort(final String url) {
    Validate.notEmpty(url);
    final URI uri;
    try {
      uri = new URI(url);
    } catch (final URISyntaxException ex) {
      throw new GenericServerException(ex);
    }
    final String host = uri.getHost();
    int port = uri.getPort();
    /*
     * If port is unspecified, then we try HTTPS port i.e 443
     */
    if (port == -1) {
      port = 443;
    }
    return new ImmutablePair<>(host, port);
  }

  /**
   * Secure mode checks the server chain against the configured trust store, so an untrusted server
   * fails instead of returning its chain.
   */
  public Certificate[] getCertificateChainSecure(final String ip) {
    return getCertificateChain(ip, true);
  }

  /**
   * A session timeout of 0 leaves the SSL context's client session timeout unchanged.
   */
  public Certificate[] getCertificateChain(final String address, final boolean isSecure) {
    return getCertificateChain(address, isSecure, 0);
  }

  private Certificate[] getCertificateChain(
      final String address, final boolean isSecure, final int sessionTimeoutSeconds) {
    // Failures in this path are logged at ERROR.
    return getCertificateChain(address, isSecure, sessionTimeoutSeconds, Level.ERROR);
  }

  private Certificate[] getCertificateChain(
      final String address,
      final boolean isSecure,
      final int sessionTimeoutSeconds,
      final Level logLevel) {

    Validate.notEmpty(address);
    final Pair<String, Integer> hostPortPair = getHostAndPort(String.format("https://%s", address));
    final String host = hostPortPair.getLeft();
    final Integer port = hostPortPair.getRight();
    // The trust-all context lets the insecure path read chains from servers whose certificates are
    // not in the trust store.
    final SSLContextFactory sslFactory = new SSLContextFactory(new TrustAllTrustManager(), securityConfigurationService);
    final SSLContext ctx = isSecure ? trustStoreConfiguration.getSSLContext() : sslFactory.createSslContext();
    // Only positive values are applied to the client session context.
    if (sessionTimeoutSeconds > 0) {
      ctx.getClientSessionContext().setSessionTimeout(sessionTimeoutSeconds);
    }

    SSLSocketFactory socketFactory = ctx.getSocketFactory();
    // The wrapper limits the socket to the cipher suites from the security configuration.
    socketFactory = new RestrictedCipherSuiteSocketFactory(socketFactory, securityConfigurationService.getCipherSuites());
    try (final SSLSocket s = (SSLSocket) socketFactory.createSocket(host, port)) {
      // getSession runs the handshake if it has not run yet; if the handshake fails, reading the
      // peer certificates throws and ends in the catch below.
      final Certificate[] chain = s.getSession().getPeerCertificates();
      log.trace("Found " + chain.length + " certificates for '" + host + ":" + port + "'.");
      for (final Certificate certificate : chain) {
        log.trace(
            "Thumbprint: "
                + getCertificateThumbprint(certificate, FingerprintAlgorithm.SHA_256));
      }
      return chain;
    } catch (final Exception e) {
      final String errorMessage = "Error occurred while getting certificate chain for '" + host + ":"
          + port + "'.";
      // The log level comes from the caller, while the exception is always rethrown.
      log.atLevel(logLevel).log(errorMessage, e);
      throw new GenericServerException(e);
    }
  }

  /**
   * Hashes the DER encoding and uppercases the hex digest before adding colons. A SHA-256 digest
   * gives 64 hex characters, formatted as 32 pairs with 31 colons, 95 characters in total; SHA-1
   * gives 59 characters.
   */
  public String getCertificateThumbprint(
      final Certificate certificate, final FingerprintAlgorithm algorithm)
      throws CertificateEncodingException {
    Objects.requireNonNull(certificate);
    final String thumbprint;
    switch (algorithm) {
      case SHA_1:
        thumbprint = DigestUtils.sha1Hex(certificate.getEncoded()).toUpperCase();
        break;
      case SHA_256:
        thumbprint = DigestUtils.sha256Hex(certificate.getEncoded()).toUpperCase();
        break;
      // Reached only for a constant other than the two handled; a null algorithm throws
      // NullPointerException at the switch itself.
      default:
        log.error("Unsupported fingerprint algorithm {}", algorithm);
        throw new GenericServerException(
            ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_UNSUPPORTED_FINGERPRINT_ALGORITHM,
            LocalizableMessageKey.VCF_LCM_UNSUPPORTED_FINGERPRINT_ALGORITHM_RESOLUTION,
            GenericServerException.buildArgsMap("algorithm", algorithm),
            null);
    }
    return fixThumbprintFormat(thumbprint);
  }

  public String getCertificateThumbprint(
      final String address, final FingerprintAlgorithm algorithm)
      throws CertificateEncodingException {
    // Defaults to secure mode, which uses the trust store.
    return getCertificateThumbprint(address, algorithm, true);
  }

  public String getCertificateThumbprint(
      final String address, final FingerprintAlgorithm algorithm, final boolean isSecure)
      throws CertificateEncodingException {
    final Certificate[] certificates = getCertificateChain(address, isSecure);
    // Fails with IllegalArgumentException if the server returned an empty chain.
    Validate.isTrue(certificates.length > 0);
    // JSSE orders the peer chain with the server's own certificate first.
    return getCertificateThumbprint(certificates[0], algorithm);
  }

  // Inserts a colon between each pair of hex characters
  private String fixThumbprintFormat(final String thumbprint) {
    final StringBuilder buffer = new StringBuilder();
    // Example: "ABCD" appends AB, and since 1 < 3 a colon follows; it then appends CD, and since 3
    // < 3 is false it stops, giving "AB:CD". Hex digests always have even length, so charAt(i + 1)
    // stays in range.
    for (int i = 0; i < thumbprint.length(); i = i + 2) {
      buffer.append(thumbprint.charAt(i));
      buffer.append(thumbprint.charAt(i + 1));
      if (i + 1 < thumbprint.length() - 1) {
        buffer.append(":");
      }
    }
    return buffer.toString();
  }

  public enum FingerprintAlgorithm {
    SHA_1,
    SHA_256
  }
}
