/*
 * Defines the internal-server-error exception for a failure to propagate SDDC endpoints to Vcfa at
 * a given FQDN, and wraps the cause.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class VcfaEndpointsPropagationException extends GenericServerException {

    private static final long serialVersionUID = 1088242060052330366L;

    /**
     * Both the FQDN and the fleet build service name go to the message as arguments, along with
     * the underlying cause.
     */
    public VcfaEndpointsPropagationException(final String fqdn, final Throwable cause) {
        super(
                ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
                LocalizableMessageKey.VCF_LCM_SDDC_ENDPOINTS_PROPAGATION_TO_VCFA,
                LocalizableMessageKey.VCF_LCM_SDDC_ENDPOINTS_PROPAGATION_TO_VCFA_RESOLUTION,
                buildArgsMap("fqdn", fqdn, "serviceName", Service.FLEET_BUILD.getName()),
                cause
        );
    }
}
