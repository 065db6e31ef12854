/*
 * Keeps component certificates in the truststore under keys built from component IDs, reformatting
 * PEM text through CertUtil before storing and reloading the truststore after changes. Single
 * writes go through TrustStoreConfiguration, which stores and reloads in one call; batch writes
 * and all deletes go through CertificateConfigMapService, followed by a single reload. Thumbprint
 * methods read or parse a leaf certificate and hash it with SslUtil. Static helpers decide whether
 * a certificate's SANs cover discovered hostnames and IPs. Mutating methods are synchronized on
 * the instance, so their store-and-reload sequences do not interleave.
 */
package com.elberen.vcf.lcm.sddc.build.plugins.common.util;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.SslUtil.FingerprintAlgorithm;
import com.elberen.vcf.trust.certstore.config.TrustStoreConfiguration;
import com.elberen.vcf.trust.certstore.exception.CertificateConfigMapException;
import com.elberen.vcf.trust.certstore.service.spi.CertificateConfigMapService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import okhttp3.internal.tls.OkHostnameVerifier;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class CertificateManagementService {
    /**
     * Filled with the sanitized component ID, e.g. "vc-01" gives "entity.vc-01.cert".
     */
    private static final String CERT_KEY_BASE = "entity.%s.cert";

    private final TrustStoreConfiguration trustStoreConfiguration;
    private final CertificateConfigMapService certificateConfigMapService;
    private final SslUtil sslUtil;
    private final CertUtil certUtil;

    /*
    Add or overwrite a certificate in the truststore and reload it
    */
    public synchronized void addOrUpdateCertificate(String componentId, String componentCert) {
        // The certificate is checked before the ID; either blank value only logs and returns, so
        // nothing is stored and nothing is thrown.
        if (StringUtils.isBlank(componentCert)) {
            log.warn("Failed to add certificate to truststore for certificate key '{}' as the provided certificate is empty", componentId);
            return;
        }

        // Returning here keeps a blank ID from reaching buildCertificateKey, which would throw.
        if (StringUtils.isBlank(componentId)) {
            log.warn("Unable to add certificate to truststore are the provided component ID is empty");
            return;
        }
        log.debug("Fixing formatting of the certificate chain for '{}' ", componentId);
        // Rewrites the chain as header, 64-character base64 rows and footer for each certificate,
        // so the stored form does not depend on the caller's whitespace or line breaks.
        componentCert = certUtil.fixCertPemFormatting(componentCert);

        // Always overwrite certificate
        log.info("Adding certificate for component with id '{}' to the truststore and reloading the truststore", componentId);
        trustStoreConfiguration.addCertificateAndReload(buildCertificateKey(componentId), componentCert);
    }

    /*
    Add or update certificates in the truststore
    */
    public synchronized void addOrUpdateCertificates(Map<String, String> componentIdToCertMap) {
        // A null map is treated the same as an empty one: nothing is written and no reload
        // happens.
        if (MapUtils.isEmpty(componentIdToCertMap)) {
            log.warn("Map of component ID and component certificate is empty, no component certificates will be added to truststore");
        } else {
            // Batch certificate operations and reload truststore only once
            int totalCerts = componentIdToCertMap.size();
            int updatedCerts = 0;
            int numSkippedCerts = 0;
            // Each entry is handled independently; a CertificateConfigMapException on one entry is
            // logged and the loop continues, counting it as neither updated nor skipped. A blank
            // ID makes buildCertificateKey throw GenericServerException, which this catch does not
            // cover.
            for (String componentId : componentIdToCertMap.keySet()) {
                try {
                    log.trace("Fixing formatting of the certificate chain for '{}' ", componentId);
                    String componentCert = certUtil.fixCertPemFormatting(componentIdToCertMap.get(componentId));
                    String certKey = buildCertificateKey(componentId);
                    // A false result means the stored content did not change, and the entry is
                    // counted as skipped.
                    boolean wasUpdated = certificateConfigMapService.addOrUpdateCertificate(certKey, componentCert);

                    if (wasUpdated) {
                        updatedCerts++;
                    } else {
                        numSkippedCerts++;
                    }
                } catch (CertificateConfigMapException e) {
                    log.warn("Failed to add certificate with key '{}' to truststore", componentId, e);
                }
            }
            log.trace("Certificate operation completed: {} total, {} updated, {} skipped (identical)", totalCerts, updatedCerts, numSkippedCerts);
            // Reload truststore only once after all certificates are processed (only if we actually updated any)
            if (updatedCerts > 0) {
                log.info("Reloading truststore after updating {} certificate(s)", updatedCerts);
                trustStoreConfiguration.reloadTrustStore();
            }
        }
    }

    /**
     * A blank ID throws while the key is built; a store failure is rethrown as a localized
     * GenericServerException carrying the component ID.
     */
    public String getCertificate(String componentId) {
        try {
            return certificateConfigMapService.getCertificate(buildCertificateKey(componentId));
        } catch (CertificateConfigMapException e) {
            log.error("Failed to acquire certificate for component with id: {}", componentId, e);
            throw new GenericServerException(LocalizableMessageKey.VCF_LCM_ACQUIRE_CERTIFICATE_FOR_COMPONENT, componentId, e);
        }
    }

    /*
     Delete certificate and reload truststore
     */
    public synchronized void deleteCertificate(String componentId) {
        // A blank ID is a silent no-op. The reload runs only if the delete succeeded, because a
        // failed delete throws first.
        if (StringUtils.isNotBlank(componentId)) {
            try {
                certificateConfigMapService.deleteCertificate(buildCertificateKey(componentId));
                trustStoreConfiguration.reloadTrustStore();
            } catch (CertificateConfigMapException e) {
                log.error("Failed to remove certificate from truststore for component with id: {}", componentId, e);
                throw new GenericServerException(LocalizableMessageKey.VCF_LCM_DELETE_CERTIFICATE_FOR_COMPONENT, componentId, e);
            }
        }
    }

    /**
     * Deletes every key and then reloads once. The first failure throws out of forEach, so later
     * IDs are not deleted and the reload below is not reached.
     */
    public synchronized void deleteCertificates(List<String> componentIds) {
        if (CollectionUtils.isNotEmpty(componentIds)) {
            componentIds.forEach(componentId -> {
                try {
                    log.info("Deleting certificate for component with id '{}'", componentId);
                    certificateConfigMapService.deleteCertificate(buildCertificateKey(componentId));
                } catch (CertificateConfigMapException e) {
                    log.error("Failed to delete certificate for component with id: {}", componentId, e);
                    throw new GenericServerException(LocalizableMessageKey.VCF_LCM_DELETE_CERTIFICATE_FOR_COMPONENT, componentId, e);
                }
            });
            trustStoreConfiguration.reloadTrustStore();
        }
    }

    /**
     * Defaults to SHA-1.
     */
    public String getThumbprint(String componentId) {
        return getThumbprint(componentId, FingerprintAlgorithm.SHA_1);
    }

    public String getThumbprint(String componentId, FingerprintAlgorithm algorithm) {
        // Reads the stored PEM, reformats it and parses the first certificate as the leaf. If the
        // stored value is blank, the parsed leaf is null and the result is null.
        return getThumbprint(certUtil.getLeafX509CertificateFromPem(getCertificate(componentId)), algorithm);
    }

    public void validateThumbprintAgainstCert(String sslThumbprint, String certificate, SslUtil.FingerprintAlgorithm algorithm) {
        // Both values must be non-blank. Otherwise control skips to the final throw, so the method
        // returns normally only on a match.
        if (StringUtils.isNotBlank(sslThumbprint) && StringUtils.isNotBlank(certificate)) {
            String certThumbprint = getThumbprint(certUtil.getLeafX509CertificateFromPem(certificate), algorithm);
            // The comparison ignores case, so upper-case and lower-case hex renderings of the same
            // digest match.
            if (sslThumbprint.equalsIgnoreCase(certThumbprint)) {
                return;
            } else {
                throw new GenericServerException(LocalizableMessageKey.VCF_LCM_THUMBPRINT_MISMATCH, sslThumbprint, certThumbprint);
            }
        }
        throw new GenericServerException(LocalizableMessageKey.VCF_LCM_THUMBPRINT_VALIDATION_FAILED, sslThumbprint);
    }

    /**
     * Validate that two certificates match based on their SHA-256 thumbprints.
     * This method compares the expected (provided) certificate with the actual (fetched) certificate
     * by comparing the SHA-256 thumbprints of their leaf certificates.
     *
     * @param expectedCert The expected (provided) certificate in PEM format
     * @param actualCert The actual (fetched) certificate in PEM format
     * @throws GenericServerException if thumbprints do not match
     */
    public void validateCertificatesMatch(String expectedCert, String actualCert) {
        // A blank PEM string yields a null certificate and therefore a null thumbprint rather than
        // an exception; unparsable PEM throws a RuntimeException.
        String expectedThumbprint = getThumbprint(
                certUtil.getLeafX509CertificateFromPem(expectedCert), 
                FingerprintAlgorithm.SHA_256);
        
        String actualThumbprint = getThumbprint(
                certUtil.getLeafX509CertificateFromPem(actualCert), 
                FingerprintAlgorithm.SHA_256);
        
        log.info("Validating expected (provided) certificate against actual (fetched) certificate based on their thumbprints" +
                ":\nExpected thumbprint '{}'\nActual thumbprint '{}'", expectedThumbprint, actualThumbprint);
        
        // A null actual thumbprint always fails. A null expected thumbprint also fails against any
        // non-null actual one, because equalsIgnoreCase(null) is false.
        if (actualThumbprint == null || !actualThumbprint.equalsIgnoreCase(expectedThumbprint)) {
            throw new GenericServerException(
                    LocalizableMessageKey.VCF_LCM_THUMBPRINT_MISMATCH, 
                    expectedThumbprint,
                    actualThumbprint);
        } else {
            log.info("Validated certificates match");
        }
    }

    /**
     * Maps a null certificate to a null thumbprint so callers decide how to treat it; any SslUtil
     * failure is wrapped in GenericServerException.
     */
    private String getThumbprint(Certificate certificate, FingerprintAlgorithm algorithm) {
        if (certificate == null) {
            return null;
        } else {
            try {
                return sslUtil.getCertificateThumbprint(certificate, algorithm);
            } catch (Exception e) {
                log.error("Failed to get thumbprint from PEM certificate", e);
                throw new GenericServerException(e);
            }
        }
    }

    private String buildCertificateKey(String componentId) {
        if (StringUtils.isNotBlank(componentId)) {
            // Any character other than a letter, digit, dot or hyphen becomes a hyphen, e.g.
            // "vc_01:443" becomes "entity.vc-01-443.cert". Distinct IDs such as "a_b" and "a:b"
            // therefore share one key.
            return String.format(CERT_KEY_BASE, componentId.replaceAll("[^a-zA-Z0-9.-]", "-"));
        } else {
            log.error("Failed to build certificate key, because of missing component ID");
            throw new GenericServerException(LocalizableMessageKey.VCF_LCM_CERT_KEY_BUILD_MISSING_COMPONENT_ID);
        }
    }


    /**
     * cert must be non-null, and a null isInstall is treated as false. Install: a VMCA-issued cert
     * covering all hostnames and all IPs needs no new cert, and anything else does. Otherwise: a
     * VMCA-issued cert follows the same rule, while a non-VMCA cert passes if it covers all
     * hostnames or all IPs and throws invalid-certificate if it covers neither.
     */
    public static boolean isNewCertNeeded(Boolean isInstall, String vcAddress, X509Certificate cert, Set<String> discoveredHostnames, Set<String> discoveredIps) {
        boolean isNewCertNeeded;

        // getName returns the issuer in RFC 2253 form, e.g. "CN=<vcAddress>,...", which is what
        // isVmcaIssued searches.
        String certIssuer = cert.getIssuerX500Principal().getName();
        if (Boolean.TRUE.equals(isInstall)) {
            if (isVmcaIssued(certIssuer, vcAddress)) {
                // Check FQDNs and IPs
                if (verifyHost(discoveredHostnames, cert) && verifyHost(discoveredIps, cert)) {
                    log.debug("Certificate SANs contains all required IPs and FQDNs, no need to update.");
                    isNewCertNeeded = false;
                } else {
                    isNewCertNeeded = true;
                }
            } else {
                isNewCertNeeded = true;
            }
        } else {
            if (isVmcaIssued(certIssuer, vcAddress)) {
                // Check FQDNs and IPs
                if (verifyHost(discoveredHostnames, cert) && verifyHost(discoveredIps, cert)) {
                    log.debug("Certificate SANs contains all required IPs and FQDNs, no need to update.");
                    isNewCertNeeded = false;
                } else {
                    isNewCertNeeded = true;
                }
            } else {
                //Verifying if the certificate either contains all required FQDNs or IPs or both
                if (verifyHost(discoveredHostnames, cert) || verifyHost(discoveredIps, cert)) {
                    log.debug("Certificate SANs contains either all required IPs or FQDNs.");
                    isNewCertNeeded = false;
                } else
                    throw new GenericServerException(LocalizableMessageKey.VCF_LCM_INVALID_CERTIFICATE);
            }
        }
        return isNewCertNeeded;
    }

    public static boolean verifyHost(Set<String> hosts, X509Certificate certificate) {
        // allMatch on an empty set is true, so an empty host set never forces a new certificate.
        return hosts.stream().allMatch(h -> OkHostnameVerifier.INSTANCE.verify(h, certificate));
    }

    public static Set<String> excludeLoopbackHostname(Set<String> discoveredHostnames) {
        // Drops only the exact name "localhost", ignoring case; other loopback aliases are kept.
        return discoveredHostnames.stream()
                .filter(h -> !h.equalsIgnoreCase("localhost"))
                .collect(Collectors.toSet());
    }

    public static Set<String> excludeLoopbackIps(Set<String> discoveredIps) {
        return discoveredIps.stream()
                .filter(h -> {
                    try {
                        // A literal IP is parsed without a lookup; a name may trigger a DNS
                        // lookup.
                        InetAddress inetAddress = InetAddress.getByName(h);
                        return !inetAddress.isLoopbackAddress();
                    } catch (UnknownHostException e) {
                        log.warn("Error resolving IP address for {}", h, e);
                        // Entries that cannot be resolved are kept rather than dropped.
                        return true;
                    }
                })
                .collect(Collectors.toSet());
    }

    public Optional<X509Certificate> getLeafCert(String fqdn) {
        // Returns the chain presented by the endpoint, whose leaf is the first element.
        Certificate[] certificateChain = sslUtil.getCertificateChain(fqdn, false);

        if (certificateChain == null || certificateChain.length == 0) {
            log.debug("No certificate chain found for fqdn: {}", fqdn);
            return Optional.empty();
        }
        // Index 0 is safe here because the chain was checked for null and empty above.
        Certificate leafCert = certificateChain[0];

        // Non-X.509 certificates give an empty result instead of a ClassCastException.
        if (leafCert instanceof X509Certificate x509Cert) {
            return Optional.of(x509Cert);
        } else {
            log.debug("Certificate is not an X509Certificate for fqdn: {}", fqdn);
            return Optional.empty();
        }

    }

    public static boolean isVmcaIssued(String issuerDN, String vcAddress) {
        // This is a plain substring test: issuer "CN=vc1,OU=x" with vcAddress "vc1" matches
        // because it contains "=vc1".
        return StringUtils.isNotBlank(issuerDN) && issuerDN.contains("=" + vcAddress);
    }

    /**
     * Extracts Subject Alternative Names (SANs) from the certificate.
     * Specifically looks for DNS names (type 2) and IP addresses (type 7) in the SAN extension.
     *
     * @param certificate The X509 certificate to extract SANs from
     * @return Set of DNS names and IP addresses found in the certificate's SAN extension
     */
    public static Set<String> getCertificateSans(X509Certificate certificate) {
        Set<String> dnsNames = new HashSet<>();
        try {
            // Returns null when the certificate has no SAN extension, which the null check below
            // handles.
            Collection<List<?>> subjectAlternativeNames = certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames != null) {
                for (List<?> san : subjectAlternativeNames) {
                    if (san != null && san.size() >= 2) {
                        // Type 2 is DNS name, type 7 is IP address
                        Integer type = (Integer) san.get(0);
                        // Other SAN types, such as email or URI, are skipped. For types 2 and 7,
                        // the second element is read as a String.
                        if (type == 2 || type == 7) {
                            String dnsName = (String) san.get(1);
                            dnsNames.add(dnsName);
                            log.debug("Found DNS name in SAN: {}", dnsName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a SAN extension that cannot be parsed, is only logged, and
            // the entries collected so far are returned, so this method never throws.
            log.error("Error getting certificate SANs", e);
        }
        return dnsNames;
    }
}
