/*
 * A server error raised when pushing Fleet Depot Service data to VCFA fails.
 */
package com.elberen.vcf.lcm.fleet.build.vcfa.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;

import java.util.Map;

public class PropagateFdsToVcfaException extends GenericServerException {

    private static final long serialVersionUID = -6132105142277342113L;

    public PropagateFdsToVcfaException(LocalizableMessageKey errorMessageKey,
                                       LocalizableMessageKey resolutionMessageKey,
                                       Map<String, Object> messageArguments, Throwable cause) {
        // Always reports the generic 500 key; the caller's error key, resolution key, argument map
        // and cause are packed into the message arguments in that order.
        super(LocalizableMessageKey.VCF_LCM_500_INTERNAL_SERVER_ERROR, new Object[] {
                errorMessageKey, resolutionMessageKey, messageArguments, cause
        });
    }
}
