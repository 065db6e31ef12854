/*
 * An X509TrustManager that accepts every client and server chain without checking it, only logging
 * a warning on each call; SslUtil uses it for non-secure certificate chain reads.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@SuppressFBWarnings(
    value = "WEAK_TRUST_MANAGER",
    justification =
      "Once VCF environment is MITM compliant, TrustManager would still be used by few test classes.")
@Deprecated(forRemoval = false)
public final class TrustAllTrustManager implements X509TrustManager {

  @Override
  public void checkClientTrusted(final X509Certificate[] certs, final String authType) {
    log.warn("WARNING: Trusting client certificate without validation (INSECURE MODE) - NOT suitable for production!");
  }

  @Override
  public void checkServerTrusted(final X509Certificate[] certs, final String authType) {
    // Returning normally, without throwing, is how a trust manager accepts the chain.
    log.warn("WARNING: Trusting server certificate without validation (INSECURE MODE) - NOT suitable for production!");
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    // The empty array offers peers no issuer names when a client certificate is chosen.
    return new X509Certificate[0];
  }

}
