/*
 * Defines the 404 not-found error for a lookup of an SDDC LCM by the given vcFqdn string that
 * finds no match.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class SddcLcmWithVcFqdnNotFoundException extends GenericServerException {

    private static final long serialVersionUID = 5602743503223271482L;

    /**
     * The string goes under the argument key "fqdn". There is no cause, since this error reports a
     * missing match and not a failed call.
     */
    public SddcLcmWithVcFqdnNotFoundException(final String vcFqdn) {
        super(
                ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
                LocalizableMessageKey.VCF_LCM_SDDC_LCM_WITH_VC_FQDN_NOT_FOUND,
                LocalizableMessageKey.VCF_LCM_SDDC_LCM_WITH_VC_FQDN_NOT_FOUND_RESOLUTION,
                buildArgsMap("fqdn", vcFqdn),
                null
        );
    }
}
