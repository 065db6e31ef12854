package com.elberen.vcf.common.lcm.service.validator;

import jakarta.xml.bind.DatatypeConverter;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

/**
 * Utility for verifying signatures of PVC and JSON data.
 *
 * <p><strong>Signature File Format (OpenSSL)</strong></p>
 * <p>
 * The signature file must contain one or more signature entries separated by
 * a signature separator line ("-----SIGNATURE SEPARATOR-----").
 * Each entry must follow this OpenSSL format:
 * </p>
 * <pre>
 * Line 1: {HASH_ALGORITHM}({FILENAME})= {SIGNATURE_HASH_HEX}
 * Line 2: -----BEGIN CERTIFICATE-----
 * ...      (certificate content, Base64 encoded)
 * ...
 * Last:   -----END CERTIFICATE-----
 * </pre>
 *
 * <p><strong>Example Format:</strong></p>
 * <pre>
 * SHA256(PVC_manifest.json)= 3f7f725fe314cc32974e494def15bf26...
 * -----BEGIN CERTIFICATE-----
 * ...
 * -----END CERTIFICATE-----
 * -----SIGNATURE SEPARATOR-----
 * SHA256(PVC_Diff_4.0.0.0.json)= 44f6ad1e940f8983469f197996c10f09...
 * -----BEGIN CERTIFICATE-----
 * ...
 * -----END CERTIFICATE-----
 * </pre>
 *
 * <p><strong>Public Key Algorithm Support:</strong></p>
 * <p>
 * The class automatically detects the public key algorithm from certificates.
 * Supported algorithms: RSA, DSA, EC/ECDSA
 * </p>
 */
@Slf4j
public class SignatureVerifier {
    /**
     * X.509 certificate type for certificate parsing.
     */
    private static final String X509_CERT = "X.509";

    /**
     * Default hash algorithm for signature verification.
     */
    private static final String SHA256 = "SHA256";

    /**
     * Separator string used in signature files to delimit multiple signature entries.
     */
    private static final String SIGNATURE_SEPARATOR = "-----SIGNATURE SEPARATOR-----";
    
    // Supported signature algorithms (OpenSSL naming)
    private static final String RSA_ALGORITHM = "RSA";
    private static final String DSA_ALGORITHM = "DSA";
    private static final String EC_ALGORITHM = "EC";
    private static final String ECDSA_ALGORITHM = "ECDSA";

    /**
     * Enumeration of possible signature verification results.
     */
    public enum SignatureResult {
        /**
         * Signature verification succeeded.
         */
        VALID,

        /**
         * Filename in signature file does not match expected filename.
         */
        INVALID_FILENAME,

        /**
         * Cryptographic signature verification failed.
         */
        INVALID_SIGNATURE,

        /**
         * Certificate does not match trusted certificate.
         */
        INVALID_UNTRUSTED_CERTIFICATE,

        /**
         * Error reading source file.
         */
        ERROR_SOURCEFILE,

        /**
         * Error in signature file format.
         */
        ERROR_SIGNATUREFILE,

        /**
         * Error parsing or validating certificate.
         */
        ERROR_CERTIFICATE
    }

    /**
     * Verifies signature content with trusted certificate.
     * <p>
     * This method verifies a signature using OpenSSL format, which can contain one or
     * more signatures separated by the SIGNATURE_SEPARATOR. If multiple signatures
     * are present, each is verified against the trusted certificate content.
     * The PVC will be approved if at least one signature verification passes.
     * </p>
     *
     * @param sourceFileContent Content of the source file to verify (PVC or JSON content)
     * @param signatureFileContent Content of the signature file (OpenSSL format)
     * @param trustedCertContent Content of the trusted certificate in PEM format (BEGIN/END CERTIFICATE)
     * @return SignatureResult indicating whether signature verification succeeded
     */
    public static SignatureResult verifySignature(String sourceFileContent,
                                                   String signatureFileContent,
                                                   String trustedCertContent) {
        // Validate signature file content
        if (signatureFileContent == null || signatureFileContent.trim().isEmpty()) {
            log.error("Signature verification failed: signature file content is empty");
            return SignatureResult.ERROR_SIGNATUREFILE;
        }

        // Trusted certificate content is required
        if (trustedCertContent == null || trustedCertContent.trim().isEmpty()) {
            log.error("Signature verification failed: trusted certificate content is empty");
            return SignatureResult.ERROR_CERTIFICATE;
        }

        // Parse trusted certificate
        X509Certificate trustedCert;
        // Only the trusted certificate's expiry is tolerated. A signing certificate that has
        // expired is always rejected in verifyCertificateTrust.
        try {
            trustedCert = parseCertificate(trustedCertContent);
            log.info("Trusted certificate loaded successfully - Subject: {}, Issuer: {}",
                trustedCert.getSubjectX500Principal().getName(),
                trustedCert.getIssuerX500Principal().getName());

            // An expired trusted certificate is only logged; validation continues
            if (trustedCert.getNotAfter().before(new Date())) {
                log.warn("Trusted certificate has expired - Valid until: {}, Current time: {}. " +
                        "Validation process will continue.",
                    trustedCert.getNotAfter(), new Date());
            }
        } catch (Exception e) {
            log.error("Failed to parse trusted certificate: {}", e.getMessage(), e);
            return SignatureResult.ERROR_CERTIFICATE;
        }

        // First validate the entire signature file format before trying verification
        SignatureResult formatValidation = validateSignatureFileFormat(signatureFileContent);
        if (formatValidation != SignatureResult.VALID) {
            return formatValidation;
        }

        // Split signature file content into individual signature entries
        List<String> signatures = getSignaturesFromContent(signatureFileContent);

        log.info("Found {} signature entries in signature file", signatures.size());

        // Verify each signature against the trusted certificate
        List<SignatureResult> signatureResults = new ArrayList<>();
        boolean signatureValid = false;

        // Counted from 1, so log messages match the entry's position in the file.
        int entryIndex = 0;
        for (String signature : signatures) {
            entryIndex++;
            SignatureResult result = verifySingleSignature(
                sourceFileContent,
                signature,
                trustedCert
            );

            signatureResults.add(result);

            // If at least one signature verifies, consider it valid
            if (result == SignatureResult.VALID) {
                log.info("Signature entry {} verification: PASSED", entryIndex);
                signatureValid = true;
            } else {
                log.warn("Signature entry {} verification: FAILED - {}", entryIndex, result);
            }
        }

        // If at least one signature is valid, PVC validation passes
        if (signatureValid) {
            log.info("Signature verification successful - at least one valid signature found");
            return SignatureResult.VALID;
        }

        // All signatures failed
        log.error("Signature verification failed - all {} signature entries invalid",
            signatureResults.size());

        // Return the first failure result
        return signatureResults.stream()
            .findFirst()
            .orElse(SignatureResult.INVALID_SIGNATURE);
    }

    /**
     * Validates the format of the signature file without performing cryptographic verification.
     * This ensures malformed signature files return ERROR_SIGNATUREFILE even before crypto operations.
     *
     * @param signatureFileContent Content of the signature file
     * @return SignatureResult.VALID if format is valid, ERROR_SIGNATUREFILE otherwise
     */
    private static SignatureResult validateSignatureFileFormat(String signatureFileContent) {
        // Split content into signature blocks
        String[] blocks = signatureFileContent.split(Pattern.quote(SIGNATURE_SEPARATOR), -1);

        // Filter out empty blocks
        blocks = Arrays.stream(blocks)
            .map(String::trim)
            .filter(s -> !s.isEmpty())
            .toArray(String[]::new);

        if (blocks.length == 0) {
            log.error("Signature file contains no valid entries");
            return SignatureResult.ERROR_SIGNATUREFILE;
        }

        // Validate each block format
        for (String block : blocks) {
            SignatureResult blockValidation = validateSignatureEntry(block);
            if (blockValidation != SignatureResult.VALID) {
                return blockValidation;
            }
        }

        return SignatureResult.VALID;
    }

    /**
     * Validates the format of a signature entry without performing cryptographic verification.
     *
     * @param signatureEntry The signature entry to validate
     * @return SignatureResult.VALID if format is valid, ERROR_SIGNATUREFILE otherwise
     */
    private static SignatureResult validateSignatureEntry(String signatureEntry) {
        // Split into lines (handle both \n and \r\n)
        String[] lines = signatureEntry.split("\\R");

        // Three lines is the minimum: the signature line plus the BEGIN and END certificate lines.
        // Only the line count is checked, not the content.
        if (lines.length < 3) {
            log.error("Invalid signature entry format: must have at least 3 lines");
            return SignatureResult.ERROR_SIGNATUREFILE;
        }

        return SignatureResult.VALID;
    }

    /**
     * Extracts individual signature entries from the signature file content.
     * <p>
     * The signature file may contain multiple signatures separated by the SIGNATURE_SEPARATOR.
     * Each signature entry consists of a signature line followed by certificate PEM block.
     * </p>
     *
     * @param signatureFileContent Content of the signature file
     * @return List of signature entries, each containing signature line + certificate
     */
    private static List<String> getSignaturesFromContent(String signatureFileContent) {
        // Split content by separator
        String[] blocks = signatureFileContent.split(Pattern.quote(SIGNATURE_SEPARATOR), -1);

        return Arrays.stream(blocks)
            .map(String::trim)
            .filter(s -> !s.isEmpty())
            .collect(Collectors.toList());
    }

    /**
     * Verifies a single signature entry against source file content.
     * <p>
     * This method implements the core OpenSSL signature verification logic:
     * 1. Parse signature line to extract algorithm, filename, and signature hash
     * 2. Extract and parse the signing certificate
     * 3. Verify the signing certificate matches the trusted certificate
     * 4. Auto-detect public key algorithm from the certificate
     * 5. Verify the signature using OpenSSL format
     * </p>
     *
     * @param sourceFileContent Content of the source file (used for signature verification)
     * @param signatureEntry Single signature entry (signature line + certificate)
     * @param trustedCert The trusted X509Certificate object
     * @return SignatureResult indicating verification status
     */
    private static SignatureResult verifySingleSignature(String sourceFileContent,
                                                          String signatureEntry,
                                                          X509Certificate trustedCert) {
        try {
            // Separate the signature line from the certificate block
            String[] elements = signatureEntry.split("\n", 2);
            if (elements.length < 2) {
                log.error("Invalid signature entry format: missing certificate section");
                return SignatureResult.ERROR_SIGNATUREFILE;
            }

            // Parse signature line (first line)
            String firstLine = elements[0].trim();
            String certificatePem = elements[1];

            // Parse signature line to extract algorithm, filename, and signature hash
            Pattern pattern = Pattern.compile("^(SHA256)\\(([^)]+)\\)=\\s*([0-9a-fA-F]+)\\s*$");
            Matcher matcher = pattern.matcher(firstLine);

            if (!matcher.matches()) {
                log.error("Failed to parse signature line format: {}", firstLine);
                return SignatureResult.ERROR_SIGNATUREFILE;
            }

            String signatureAlgorithm = matcher.group(1);  // e.g., SHA256
            String filename = matcher.group(2);            // e.g., PVC_manifest.json
            String signatureHash = matcher.group(3);       // hex-encoded signature

            // Validate filename is not empty
            if (filename.trim().isEmpty()) {
                log.error("Invalid signature line: filename is empty");
                return SignatureResult.ERROR_SIGNATUREFILE;
            }

            // Validate filename doesn't contain path traversal attempts
            if (filename.contains("..") || filename.contains("/") || filename.contains("\\")) {
                log.error("Invalid filename in signature: contains path traversal characters: {}", filename);
                return SignatureResult.ERROR_SIGNATUREFILE;
            }

            // Validate hash has reasonable length (at least 8 hex chars)
            if (signatureHash.length() < 8) {
                log.error("Invalid signature hash: too short ({} hex characters)", signatureHash.length());
                return SignatureResult.ERROR_SIGNATUREFILE;
            }

            log.info("Signature file specifies hash algorithm: {}, filename: {}", signatureAlgorithm, filename);

            // Parse the signing certificate
            X509Certificate signatureCert;
            try {
                signatureCert = parseCertificate(certificatePem);
                log.info("Signing certificate loaded - Subject: {}, Valid until: {}",
                    signatureCert.getSubjectX500Principal().getName(),
                    signatureCert.getNotAfter());
            } catch (Exception e) {
                log.error("Failed to parse signing certificate: {}", e.getMessage());
                return SignatureResult.ERROR_CERTIFICATE;
            }

            // Verify certificate matches trusted certificate
            if (!verifyCertificateTrust(signatureCert, trustedCert)) {
                log.warn("Certificate trust verification failed - signing cert does not match trusted cert");
                return SignatureResult.INVALID_UNTRUSTED_CERTIFICATE;
            }

            // Auto-detect public key algorithm from certificate
            String publicKeyAlgorithm = signatureCert.getPublicKey().getAlgorithm();

            // Validate public key algorithm is not null or empty
            if (publicKeyAlgorithm == null || publicKeyAlgorithm.trim().isEmpty()) {
                log.error("Certificate public key algorithm is null or empty");
                return SignatureResult.ERROR_CERTIFICATE;
            }

            // Normalize EC to ECDSA for algorithm name
            if (EC_ALGORITHM.equals(publicKeyAlgorithm)) {
                publicKeyAlgorithm = ECDSA_ALGORITHM;
            }
            
            // Validate supported algorithm
            if (!RSA_ALGORITHM.equals(publicKeyAlgorithm)
                && !DSA_ALGORITHM.equals(publicKeyAlgorithm)
                && !ECDSA_ALGORITHM.equals(publicKeyAlgorithm)) {
                log.error("Unsupported public key algorithm: {}", publicKeyAlgorithm);
                return SignatureResult.ERROR_CERTIFICATE;
            }
            
            // Construct signature algorithm name: SHA256withRSA, SHA256withDSA, SHA256withECDSA
            String verificationAlgorithm = signatureAlgorithm + "with" + publicKeyAlgorithm;
            
            log.info("Using verification algorithm: {} (hash: {}, public key: {})", 
                verificationAlgorithm, signatureAlgorithm, publicKeyAlgorithm);
            
            // Verify the signature over the complete source content
            Signature sig = Signature.getInstance(verificationAlgorithm);
            sig.initVerify(signatureCert);
            // The bytes must match exactly what was signed. Any change in encoding, whitespace or
            // line endings makes verification fail.
            sig.update(sourceFileContent.getBytes(StandardCharsets.UTF_8));
            
            // A hex string of odd length, or one with invalid digits, throws
            // IllegalArgumentException. The generic handler below reports that as
            // ERROR_SIGNATUREFILE.
            boolean verified = sig.verify(DatatypeConverter.parseHexBinary(signatureHash));
            
            if (verified) {
                log.info("Cryptographic signature verification: PASSED ({})", verificationAlgorithm);
            } else {
                log.warn("Cryptographic signature verification: FAILED ({})", verificationAlgorithm);
            }
            
            return verified ? SignatureResult.VALID : SignatureResult.INVALID_SIGNATURE;
            
        } catch (GeneralSecurityException e) {
            log.error("Signature verification error: {}", e.getMessage(), e);
            return SignatureResult.INVALID_SIGNATURE;

        } catch (Exception e) {
            log.error("Unexpected error during signature verification: {}", e.getMessage(), e);
            return SignatureResult.ERROR_SIGNATUREFILE;
        }
    }
    
    /**
     * Verifies that the signing certificate matches the trusted certificate.
     * 
     * @param signatureCert Certificate extracted from signature file
     * @param trustedCert Trusted certificate
     * @return true if certificates are trusted (public key matches), false otherwise
     */
    private static boolean verifyCertificateTrust(X509Certificate signatureCert, 
                                                   X509Certificate trustedCert) {
        // Check certificate validity period
        if (signatureCert.getNotAfter().before(new Date())) {
            log.warn("Certificate has expired - Valid until: {}, Current time: {}", 
                signatureCert.getNotAfter(), new Date());
            return false;
        }
        
        // Verify public key matches trusted certificate
        if (signatureCert.getPublicKey().equals(trustedCert.getPublicKey())) {
            log.info("Certificate trust verified - public key matches trusted certificate");
            return true;
        }
        
        log.warn("Certificate trust verification failed - public key does not match. " +
            "Signing cert subject: {}, Trusted cert subject: {}",
            signatureCert.getSubjectX500Principal().getName(),
            trustedCert.getSubjectX500Principal().getName());
        return false;
    }
    
    /**
     * Parses a PEM-formatted X.509 certificate from a string.
     * 
     * @param pemCert PEM-formatted certificate string
     * @return X509Certificate object
     * @throws CertificateException if certificate parsing fails
     */
    private static X509Certificate parseCertificate(String pemCert) 
            throws CertificateException, GeneralSecurityException {
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(pemCert.getBytes(StandardCharsets.UTF_8))) {
            CertificateFactory certFactory = CertificateFactory.getInstance(X509_CERT);
            return (X509Certificate) certFactory.generateCertificate(inputStream);
        } catch (Exception e) {
            log.error("Error parsing certificate", e);
            throw new CertificateException("Failed to parse certificate", e);
        }
    }
}
