/*
 * Checks a product version catalog supplied as JSON. validatePVCJsonDataWithSignature first
 * verifies a separately supplied signature against a trusted certificate read from disk, then
 * passes the same text to validatePVCJsonData. That method deserializes the text with a
 * lower-camel-case mapper and runs Bean Validation on the result. Parse errors, constraint
 * violations, certificate problems and failed verification all surface as
 * ProductMetadataRestException. Signature checking can be switched off by configuration, in which
 * case only the structural check runs.
 */
package com.elberen.vcf.common.lcm.service.validator.impl;

import com.elberen.vcf.common.lcm.exception.ProductMetadataRestException;
import com.elberen.vcf.common.lcm.service.validator.ProductVersionCatalogValidator;
import com.elberen.vcf.common.lcm.service.validator.SignatureVerifier;
import com.elberen.vcf.common.pvc.ProductVersionCatalog;
import com.elberen.vcf.common.util.ObjectMapperUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validator;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ProductVersionCatalogValidatorImpl implements ProductVersionCatalogValidator {

    /**
     * Defaults to true when the property is absent. When false, the signature content is ignored
     * and only the structural check runs.
     */
    private final boolean enableSignatureValidation;
    /**
     * A relative path resolves against the process working directory. The file is read again on
     * every signed validation rather than cached.
     */
    private final String bundleSignatureVerificationCertPath;
    private final Validator validator;
    private final ObjectMapper lowerCamelCaseObjectMapper = ObjectMapperUtils.createObjectMapper(PropertyNamingStrategies.LowerCamelCaseStrategy.INSTANCE);

    public ProductVersionCatalogValidatorImpl(
            @Value("${fleet.depot.enableSignatureValidation:true}") final boolean enableSignatureValidation,
            @Value("${fleet.depot.bundleSignatureVerificationCertPath:/opt/vmware/vcf/fleetlcm/conf/trusted_sig.crt}") final String bundleSignatureVerificationCertPath,
            final Validator validator) {
        this.enableSignatureValidation = enableSignatureValidation;
        this.bundleSignatureVerificationCertPath = bundleSignatureVerificationCertPath;
        this.validator = validator;
    }

    @Override
    public void validatePVCJsonData(final String jsonData) {
        final ProductVersionCatalog productVersionCatalog;
        try {
            // Malformed JSON or a type mismatch raises JsonProcessingException here, which becomes
            // the generic parsing error below.
            productVersionCatalog = lowerCamelCaseObjectMapper.readValue(jsonData, ProductVersionCatalog.class);

            Set<ConstraintViolation<ProductVersionCatalog>> violations = validator.validate(productVersionCatalog);

            // An empty set means the catalog is valid, and the method returns normally.
            if (violations.size() != 0) {
                // Only each violation's message is kept, not its property path, in the set's
                // iteration order.
                List<String> violationMessages = new ArrayList<>();
                for (var violation : violations) {
                    violationMessages.add(violation.getMessage());
                }
                // ProductMetadataRestException is unchecked, so it cannot be a
                // JsonProcessingException and passes through the catch below untouched.
                throw ProductMetadataRestException.invalidProductVersionCatalog(violationMessages);
            }
        } catch (JsonProcessingException e) {
            // Every kind of parse failure maps to this same error.
            throw ProductMetadataRestException.errorParsingProductVersionCatalog();
        }
    }

    @Override
    public void validatePVCJsonDataWithSignature(final String jsonData, final String signatureFileContent) {
        log.debug("Starting PVC JSON validation with signature verification");

        // Step 1: Verify signature if signature validation is enabled
        if (enableSignatureValidation) {
            try {
                // A missing or unreadable file throws signatureCertLoadFailed, which the first
                // catch re-throws unchanged.
                String trustedCertContent = loadTrustedCertificateContent();
                SignatureVerifier.SignatureResult result = SignatureVerifier.verifySignature(
                    jsonData, 
                    signatureFileContent, 
                    trustedCertContent
                );

                // Any result other than VALID fails, and its toString text becomes the reason.
                if (result != SignatureVerifier.SignatureResult.VALID) {
                    log.error("PVC signature verification failed with result: {}", result);
                    throw ProductMetadataRestException.signatureVerificationFailed(result.toString());
                }

                log.info("PVC signature verification successful");
            } catch (ProductMetadataRestException e) {
                // Re-throw our custom exceptions
                throw e;
            } catch (Exception e) {
                // Any other exception from loading or verifying is wrapped with its message and
                // cause, so callers still receive ProductMetadataRestException.
                log.error("Unexpected error during PVC signature verification", e);
                throw ProductMetadataRestException.signatureVerificationFailed(e.getMessage(), e);
            }
        } else {
            log.info("Signature validation is disabled, skipping verification");
        }

        // Step 2: Validate JSON data structure and content
        validatePVCJsonData(jsonData);
        
        // Reached only when the signature step passed or was disabled and the catalog had no
        // violations. The signature runs first, so text with a bad signature is never parsed.
        log.info("PVC JSON validation completed successfully");
    }

    /**
     * Reads the whole certificate file as UTF-8 text. Two up-front checks give distinct messages
     * for a missing file and an unreadable file, and each failure is logged and thrown as
     * signatureCertLoadFailed with an IOException cause.
     */
    private String loadTrustedCertificateContent() {
        log.debug("Loading trusted certificate from path: {}", bundleSignatureVerificationCertPath);
        
        Path certPath = Paths.get(bundleSignatureVerificationCertPath);
        
        // Files.exists also returns false when existence cannot be determined, for example for
        // lack of permission on a parent directory.
        if (!Files.exists(certPath)) {
            String errorMsg = String.format(
                "Trusted certificate file not found at path: %s (absolute path: %s)", 
                bundleSignatureVerificationCertPath, 
                certPath.toAbsolutePath()
            );
            log.error(errorMsg);
            throw ProductMetadataRestException.signatureCertLoadFailed(
                bundleSignatureVerificationCertPath, 
                new IOException(errorMsg)
            );
        }

        if (!Files.isReadable(certPath)) {
            String errorMsg = String.format(
                "Trusted certificate file is not readable at path: %s", 
                bundleSignatureVerificationCertPath
            );
            log.error(errorMsg);
            throw ProductMetadataRestException.signatureCertLoadFailed(
                bundleSignatureVerificationCertPath, 
                new IOException(errorMsg)
            );
        }

        try {
            log.info("Successfully loaded trusted certificate from: {}", certPath.toAbsolutePath());
            // The file can still change or vanish between the checks and this read, and that case
            // lands in the IOException catch.
            return Files.readString(certPath, StandardCharsets.UTF_8);
        } catch (IOException e) {
            log.error("Failed to read trusted certificate file", e);
            throw ProductMetadataRestException.signatureCertLoadFailed(
                bundleSignatureVerificationCertPath, 
                e
            );
        }
    }
}
