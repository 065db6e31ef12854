/*
 * Error raised for operations-suite client failures, always with the internal-server-error code.
 * Every constructor chains down to the four-argument one. The shorter forms use the generic
 * suite-client message and resolution keys, or omit the cause.
 */
package com.elberen.vcf.ops.suite.client.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.Map;

public class OpsSuiteClientException extends GenericServerException {
    private static final long serialVersionUID = 7029422381301422591L;

    public OpsSuiteClientException() {
        // null matches only the single-argument Throwable constructor, so this gives the generic
        // keys with no cause.
        this(null);
    }

    public OpsSuiteClientException(Throwable cause) {
        this(
            LocalizableMessageKey.VCF_LCM_OPS_SUITE_CLIENT_ERROR, LocalizableMessageKey.VCF_LCM_OPS_SUITE_CLIENT_ERROR_RESOLUTION,
            null, cause);
    }

    /**
     * Same as the full form with no cause, for errors found by checks rather than by catching an
     * exception.
     */
    public OpsSuiteClientException(
        LocalizableMessageKey errorMessageKey, LocalizableMessageKey resolutionMessageKey,
        Map<String, Object> messageArguments) {
        this(errorMessageKey, resolutionMessageKey, messageArguments, null);
    }

    public OpsSuiteClientException(
        LocalizableMessageKey errorMessageKey, LocalizableMessageKey resolutionMessageKey,
        Map<String, Object> messageArguments, Throwable cause) {
        super(
            ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR, errorMessageKey, resolutionMessageKey,
            messageArguments, cause);
    }
}
