/*
 * Collects SHA-256 fingerprints of an SSH server's host keys for the address and port given at
 * construction, without logging in. getSshThumbprints builds a short-lived Apache SSHD client
 * limited to the requested signature algorithms, which default to RSA with SHA-256 or SHA-512. It
 * installs a verifier that stores each presented key's fingerprint in a map keyed by key
 * algorithm, then connects and tries an auth with no credentials so the handshake runs. The map is
 * returned if it is non-empty, and any other failure is wrapped in SshClientException.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import com.elberen.vcf.lcm.sddc.build.plugins.common.model.SshClientException;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.apache.sshd.client.keyverifier.ServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.digest.BuiltinDigests;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.common.signature.Signature;
import org.apache.sshd.core.CoreModuleProperties;

@Slf4j
public class SshKeyUtil {

  /**
   * Used when the caller passes null or no algorithms, so only RSA host keys signed with SHA-256
   * or SHA-512 are negotiated.
   */
  private static final BuiltinSignatures[] DEFAULT_ALGORITHMS = {
    BuiltinSignatures.rsaSHA256, BuiltinSignatures.rsaSHA512
  };

  private final String address;
  private final int port;

  public SshKeyUtil(final String address, final int port) {
    this.address = address;
    this.port = port;
  }

  /**
   * Wires in the real SSHD client factory and the SHA-256 digest helper, then delegates to the
   * package-level overload.
   */
  public Map<String, String> getSshThumbprints(final BuiltinSignatures... keyAlgorithms)
      throws SshClientException {
    final SshClientFactory sshClientFactory = createSshClientFactory();
    final DigestHelper digestHelper = createDigestHelper();
    return getSshThumbprints(sshClientFactory, digestHelper, keyAlgorithms);
  }

  /**
   * Takes the client factory and digest helper as arguments, so code in this package can supply
   * its own.
   */
  Map<String, String> getSshThumbprints(
      final SshClientFactory sshClientFactory,
      final DigestHelper digestHelper,
      final BuiltinSignatures... keyAlgorithms)
      throws SshClientException {

    log.info("Getting SSH fingerprint for host: {}:{}", address, port);

    // Try-with-resources closes the temporary client on both success and failure.
    try (final org.apache.sshd.client.SshClient tempClient = sshClientFactory.createClient()) {
      tempClient.getProperties().put(CoreModuleProperties.SOCKET_KEEPALIVE.getName(), Boolean.TRUE);
      // The server must offer a host key signed with one of these algorithms, and that key is the
      // one the verifier sees.
      tempClient.setSignatureFactories(getSignatureFactories(keyAlgorithms));

      // Map to capture fingerprints from multiple server keys
      final Map<String, String> capturedFingerprints = new HashMap<>();
      // The verifier writes into the local map during key exchange; a second key with the same
      // algorithm name replaces the first entry.
      tempClient.setServerKeyVerifier(getFingerprintCaptureKeyVerifier(digestHelper, capturedFingerprints));
      tempClient.start();

      // Connect but don't authenticate - we just want the server key
      final var future = tempClient.connect(UUID.randomUUID().toString(), address, port);

      // verify blocks for up to the shared timeout and throws if the connection cannot be set up;
      // the outer catch wraps that error.
      try (final ClientSession noAuthSession = future
          .verify(SshClient.SSH_OPERATION_TIMEOUT)
          .getSession()) {
        log.debug("Successfully connected to {}:{} and captured fingerprint", address, port);
        // Blocking on the auth attempt keeps the session open until the handshake has passed host
        // key verification, so the map is filled before it is read below.
        attemptToAuth(noAuthSession);
      }

      // An empty map also covers a digest failure: the verifier returns false and stores nothing,
      // the auth failure is swallowed, and this check raises the error.
      if (capturedFingerprints.isEmpty()) {
        throw new SshClientException(address, "No fingerprints captured from server");
      }
      log.info("Captured {} unique fingerprints from {}:{}", capturedFingerprints.size(), address, port);
      return capturedFingerprints;

    } catch (SshClientException se) {
      throw se;
    } catch (Exception e) {
      throw new SshClientException(address, "Failed to get SSH fingerprint: ", e);
    }
  }

  /**
   * Creates a ServerKeyVerifier that captures fingerprints from multiple server keys.
   */
  private ServerKeyVerifier getFingerprintCaptureKeyVerifier(
      final DigestHelper digestHelper,
      final Map<String, String> capturedFingerprints) {
    // Runs once for each host key the server presents; returning true lets the handshake go on.
    return (clientSession, remoteAddress, serverKey) -> {
      try {
        final String fingerprint = digestHelper.digestFingerprint(serverKey);
        // A null fingerprint throws here, is caught below, and rejects the key.
        Objects.requireNonNull(fingerprint, "Fingerprint should not be null");

        final String keyAlgorithm = serverKey.getAlgorithm();
        capturedFingerprints.put(keyAlgorithm, fingerprint);
        log.debug("Captured SSH fingerprint for {} (algorithm: {})", fingerprint, keyAlgorithm);
        return true; // Accept to let SSHD continue fingerprint capture
      } catch (Exception e) {
        log.error("Failed to generate fingerprint for {}:{}", address, port,
            e);
        return false; // an error occurred, fail verification
      }
    };
  }

  /**
   * A null or empty argument falls back to DEFAULT_ALGORITHMS; otherwise the given values are
   * copied into a list and turned into SSHD signature factories.
   */
  private List<NamedFactory<Signature>> getSignatureFactories(BuiltinSignatures... keyAlgorithms) {
    if (keyAlgorithms == null || keyAlgorithms.length == 0) {
      keyAlgorithms = DEFAULT_ALGORITHMS;
    }
    final List<BuiltinSignatures> signatures = new ArrayList<>(Arrays.asList(keyAlgorithms));
    return new ArrayList<>(NamedFactory.setUpBuiltinFactories(false, signatures));
  }

  /**
   * Any exception, including a timeout, is logged at debug level and dropped, so this method never
   * fails the capture.
   */
  private void attemptToAuth(final ClientSession noAuthSession) {
    // Authentication will fail (as we're not providing auth)
    // but we got what we needed - the server's key
    try {
      noAuthSession.auth().verify(SshClient.SSH_OPERATION_TIMEOUT);
    } catch (Exception e) {
      // Expected to fail, ignore
      log.debug("Authentication failed as expected: {}", e.getMessage());
    }
  }

  private SshClientFactory createSshClientFactory() {
    return org.apache.sshd.client.SshClient::setUpDefaultClient;
  }

  private DigestHelper createDigestHelper() {
    // Computes an SHA-256 fingerprint of the public key in SSHD's fingerprint format.
    return publicKey -> KeyUtils.getFingerPrint(BuiltinDigests.sha256, publicKey);
  }

  interface SshClientFactory {
    org.apache.sshd.client.SshClient createClient();
  }

  interface DigestHelper {
    String digestFingerprint(PublicKey publicKey);
  }

}
