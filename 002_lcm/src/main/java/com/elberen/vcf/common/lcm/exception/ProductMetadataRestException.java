/*
 * Builds the REST-facing errors raised while handling product metadata, each pairing an error code
 * with a message key, a remedy key and named arguments for the localized text. The constructors
 * are private, so callers get instances only through the static factories. Each factory fixes one
 * triple of code, message and resolution constants. The single-argument overloads forward to their
 * cause-taking twin with a null cause. The two parse-error factories pass neither arguments nor
 * cause, leaving both null for the parent class.
 */
package com.elberen.vcf.common.lcm.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.exception.LcmRestControllerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.List;
import java.util.Map;

public class ProductMetadataRestException extends LcmRestControllerException {

    /**
     * Full constructor; the shorter constructors chain into it, so it is the only path to the
     * parent class.
     */
    private ProductMetadataRestException(final ErrorCode errorCode,
                                        final LocalizableMessageKey messageKey,
                                        final LocalizableMessageKey remedyKey,
                                        final Map<String, Object> messageArguments,
                                        final Throwable cause) {
        super(errorCode, messageKey, remedyKey, messageArguments, cause);
    }

    private ProductMetadataRestException(final ErrorCode errorCode,
                                        final LocalizableMessageKey messageKey,
                                        final LocalizableMessageKey remedyKey,
                                        final Map<String, Object> messageArguments) {
        this(errorCode, messageKey, remedyKey, messageArguments, null);
    }

    /**
     * Used by the factories that carry no message arguments; both the argument map and the cause
     * reach the parent as null.
     */
    private ProductMetadataRestException(final ErrorCode errorCode,
                                        final LocalizableMessageKey messageKey,
                                        final LocalizableMessageKey remedyKey) {
        this(errorCode, messageKey, remedyKey, null, null);
    }

    /**
     * Convenience overload with no underlying cause, identical to calling the two-argument form
     * with null.
     */
    public static ProductMetadataRestException metadataNotFound(final String metadataName) {
        return metadataNotFound(metadataName, null);
    }

    public static ProductMetadataRestException metadataNotFound(final String metadataName, final Throwable cause) {
        // Each factory takes its error code, message key and resolution key from the same-named
        // constant family, so a new error needs matching entries in both ErrorCode and
        // LocalizableMessageKey.
        final ErrorCode CODE = ErrorCode.PRODUCT_METADATA_500_METADATA_NOT_FOUND;
        final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_METADATA_NOT_FOUND;
        final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_METADATA_NOT_FOUND_RESOLUTION;
        // Map.of rejects null values, so a null metadataName throws NullPointerException here
        // instead of producing this exception; the resulting map is immutable.
        final Map<String, Object> args = Map.of("metadataName", metadataName);
        return new ProductMetadataRestException(CODE, MSG_KEY, REMEDY_KEY, args, cause);
    }

    public static ProductMetadataRestException unsupportedComponentType(final String componentType) {
        // Forwards with a null cause, like the other single-argument overloads.
        return unsupportedComponentType(componentType, null);
    }

    public static ProductMetadataRestException unsupportedComponentType(final String componentType, final Throwable cause) {
        final ErrorCode CODE = ErrorCode.PRODUCT_METADATA_500_UNSUPPORTED_COMPONENT_TYPE;
        final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_UNSUPPORTED_COMPONENT_TYPE;
        final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_UNSUPPORTED_COMPONENT_TYPE_RESOLUTION;
        // Same null rule as metadataNotFound: a null componentType makes Map.of throw
        // NullPointerException.
        final Map<String, Object> args = Map.of("componentType", componentType);
        return new ProductMetadataRestException(CODE, MSG_KEY, REMEDY_KEY, args, cause);
    }

    public static ProductMetadataRestException signatureVerificationFailed(final String verificationResult) {
        return signatureVerificationFailed(verificationResult, null);
    }

    public static ProductMetadataRestException signatureVerificationFailed(final String verificationResult, final Throwable cause) {
        final ErrorCode CODE = ErrorCode.PRODUCT_METADATA_500_SIGNATURE_VERIFICATION_FAILED;
        final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_SIGNATURE_VERIFICATION_FAILED;
        final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_SIGNATURE_VERIFICATION_FAILED_RESOLUTION;
        // A null verificationResult makes Map.of throw NullPointerException before the exception
        // is built.
        final Map<String, Object> args = Map.of("verificationResult", verificationResult);
        return new ProductMetadataRestException(CODE, MSG_KEY, REMEDY_KEY, args, cause);
    }

    public static ProductMetadataRestException signatureCertLoadFailed(final String certPath) {
        return signatureCertLoadFailed(certPath, null);
    }

    public static ProductMetadataRestException signatureCertLoadFailed(final String certPath, final Throwable cause) {
        final ErrorCode CODE = ErrorCode.PRODUCT_METADATA_500_SIGNATURE_CERT_LOAD_FAILED;
        final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_SIGNATURE_CERT_LOAD_FAILED;
        final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_SIGNATURE_CERT_LOAD_FAILED_RESOLUTION;
        // A null certPath likewise makes Map.of throw NullPointerException.
        final Map<String, Object> args = Map.of("certPath", certPath);
        return new ProductMetadataRestException(CODE, MSG_KEY, REMEDY_KEY, args, cause);
    }

    /**
     * Has no cause-taking overload, so the exception is always built with a null cause. The whole
     * list is stored as one argument value: two violation strings become a single entry under
     * violationMessages. An empty list is accepted, but a null list makes Map.of throw
     * NullPointerException.
     */
    public static ProductMetadataRestException invalidProductVersionCatalog(final List<String> violationMessages) {
        final ErrorCode CODE = ErrorCode.PRODUCT_METADATA_500_INVALID_PRODUCT_VERSION_CATALOG;
        final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_INVALID_PRODUCT_VERSION_CATALOG;
        final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_INVALID_PRODUCT_VERSION_CATALOG_RESOLUTION;
        final Map<String, Object> args = Map.of("violationMessages", violationMessages);
        return new ProductMetadataRestException(CODE, MSG_KEY, REMEDY_KEY, args, null);
    }

    /**
     * Takes no input, so it goes through the three-argument constructor, and the argument map and
     * cause are both null.
     */
    public static ProductMetadataRestException errorParsingProductVersionCatalog() {
        final ErrorCode CODE = ErrorCode.PRODUCT_METADATA_500_ERROR_PARSING_PRODUCT_VERSION_CATALOG;
        final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_ERROR_PARSING_PRODUCT_VERSION_CATALOG;
        final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_ERROR_PARSING_PRODUCT_VERSION_CATALOG_RESOLUTION;
        return new ProductMetadataRestException(CODE, MSG_KEY, REMEDY_KEY);
    }

    /**
     * Same shape as invalidProductVersionCatalog: there is no cause, and the list is a single
     * argument value that must not be null.
     */
    public static ProductMetadataRestException invalidUnifiedReleaseManifest(final List<String> violationMessages) {
        final ErrorCode CODE = ErrorCode.PRODUCT_METADATA_500_INVALID_UNIFIED_RELEASE_MANIFEST;
        final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_INVALID_UNIFIED_RELEASE_MANIFEST;
        final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_INVALID_UNIFIED_RELEASE_MANIFEST_RESOLUTION;
        final Map<String, Object> args = Map.of("violationMessages", violationMessages);
        return new ProductMetadataRestException(CODE, MSG_KEY, REMEDY_KEY, args, null);
    }

    /**
     * Like errorParsingProductVersionCatalog, it carries no arguments and no cause.
     */
    public static ProductMetadataRestException errorParsingUnifiedReleaseManifest() {
        final ErrorCode CODE = ErrorCode.PRODUCT_METADATA_500_ERROR_PARSING_UNIFIED_RELEASE_MANIFEST;
        final LocalizableMessageKey MSG_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_ERROR_PARSING_UNIFIED_RELEASE_MANIFEST;
        final LocalizableMessageKey REMEDY_KEY = LocalizableMessageKey.PRODUCT_METADATA_500_ERROR_PARSING_UNIFIED_RELEASE_MANIFEST_RESOLUTION;
        return new ProductMetadataRestException(CODE, MSG_KEY, REMEDY_KEY);
    }
}
