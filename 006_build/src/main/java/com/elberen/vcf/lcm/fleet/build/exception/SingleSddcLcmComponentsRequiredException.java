/*
 * Defines a 400 invalid-request error that rejects input which does not hold the components of a
 * single SDDC LCM; its constructor takes no parameters.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class SingleSddcLcmComponentsRequiredException extends GenericServerException {

    private static final long serialVersionUID = -7363000829346999890L;

    /**
     * Both the argument map and the cause are null, so the message keys get no substitution
     * values.
     */
    public SingleSddcLcmComponentsRequiredException() {
        super(
                ErrorCode.VCF_LCM_400_INVALID_REQUEST,
                LocalizableMessageKey.VCF_LCM_SINGLE_SDDC_LCM_COMPONENTS_REQUIRED,
                LocalizableMessageKey.VCF_LCM_SINGLE_SDDC_LCM_COMPONENTS_REQUIRED_RESOLUTION,
                null,
                null
        );
    }
}
