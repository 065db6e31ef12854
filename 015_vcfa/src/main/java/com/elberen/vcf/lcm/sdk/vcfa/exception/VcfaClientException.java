/*
 * Base exception for VCFA client failures; every constructor ends in the four-argument one, which
 * fixes the error code to VCF_LCM_500_INTERNAL_SERVER_ERROR.
 */
package com.elberen.vcf.lcm.sdk.vcfa.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.Map;

public class VcfaClientException extends GenericServerException {

    private static final long serialVersionUID = -318494479964420967L;

    /**
     * Same as the cause constructor with a null cause, giving the generic client-error message and
     * resolution keys.
     */
    public VcfaClientException() {
        this(null);
    }

    public VcfaClientException(Throwable cause) {
        this(LocalizableMessageKey.VCF_LCM_VCFA_CLIENT_ERROR,
                LocalizableMessageKey.VCF_LCM_VCFA_CLIENT_ERROR_RESOLUTION,
                null,
                cause
        );
    }

    /**
     * Subclasses pass their own message and resolution keys here; the other constructors in this
     * class pass null message arguments.
     */
    public VcfaClientException(LocalizableMessageKey errorMessageKey,
                               LocalizableMessageKey resolutionMessageKey,
                               Map<String, Object> messageArguments,
                               Throwable cause) {
        super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
                errorMessageKey,
                resolutionMessageKey,
                messageArguments,
                cause
        );
    }

}
