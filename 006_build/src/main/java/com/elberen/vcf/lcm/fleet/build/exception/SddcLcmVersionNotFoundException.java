/*
 * Defines the 404 not-found error for a missing version of an SDDC LCM, which is identified by its
 * UUID. The message gets the UUID under "id" and the fleet build service name under "serviceName";
 * no cause is attached.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.UUID;

public class SddcLcmVersionNotFoundException extends GenericServerException {

    private static final long serialVersionUID = 2372441704653611138L;

    /**
     * Unlike the plain SDDC LCM not-found error, this one also supplies "serviceName" as well as
     * the ID.
     */
    public SddcLcmVersionNotFoundException(final UUID sddcLcmId) {
        super(
                ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
                LocalizableMessageKey.VCF_LCM_SDDC_LCM_VERSION_NOT_FOUND,
                LocalizableMessageKey.VCF_LCM_SDDC_LCM_VERSION_NOT_FOUND_RESOLUTION,
                buildArgsMap("id", sddcLcmId, "serviceName", Service.FLEET_BUILD.getName()),
                null
        );
    }

}
