/*
 * Defines the 404 not-found error for an SDDC LCM that cannot be found by its UUID, which the
 * message gets under the "id" argument.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.UUID;

public class SddcLcmNotFoundException extends GenericServerException {

    private static final long serialVersionUID = 5768375712345067359L;

    /**
     * No cause is attached, so this exception reports a lookup miss and does not wrap another
     * failure.
     */
    public SddcLcmNotFoundException(final UUID sddcLcmId) {
        super(
                ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
                LocalizableMessageKey.VCF_LCM_SDDC_LCM_NOT_FOUND,
                LocalizableMessageKey.VCF_LCM_SDDC_LCM_NOT_FOUND_RESOLUTION,
                buildArgsMap("id", sddcLcmId),
                null
        );
    }
}
