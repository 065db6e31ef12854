/*
 * Wraps a failed sizing calculation as an invalid-request error, not an internal server error, and
 * names the fleet build service as the message argument.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class SizingCalculationException extends GenericServerException {

    private static final long serialVersionUID = -46256945048393147L;

    /**
     * The 400 code treats the failure as a fault in the request, unlike most of these files'
     * exceptions that wrap a cause, which use 500.
     */
    public SizingCalculationException(final Throwable cause) {
        super(ErrorCode.VCF_LCM_400_INVALID_REQUEST, LocalizableMessageKey.VCF_LCM_SIZING_CALCULATION,
                LocalizableMessageKey.VCF_LCM_SIZING_CALCULATION_RESOLUTION,
                buildArgsMap("serviceName", Service.FLEET_BUILD.getName()), cause);
    }
}
