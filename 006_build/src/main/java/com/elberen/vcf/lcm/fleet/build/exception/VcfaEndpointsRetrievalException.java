/*
 * Defines the internal-server-error exception for a failure to retrieve SDDC endpoints from Vcfa.
 * It wraps the cause and names only the fleet build service.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class VcfaEndpointsRetrievalException extends GenericServerException {

    private static final long serialVersionUID = -1424966678877287184L;

    /**
     * Unlike the propagation error, it records no FQDN, so the cause is the only clue to which
     * Vcfa call failed.
     */
    public VcfaEndpointsRetrievalException(final Throwable cause) {
        super(
                ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
                LocalizableMessageKey.VCF_LCM_SDDC_ENDPOINTS_RETRIEVAL_FROM_VCFA,
                LocalizableMessageKey.VCF_LCM_SDDC_ENDPOINTS_RETRIEVAL_FROM_VCFA_RESOLUTION,
                buildArgsMap("serviceName", Service.FLEET_BUILD.getName()),
                cause
        );
    }
}
