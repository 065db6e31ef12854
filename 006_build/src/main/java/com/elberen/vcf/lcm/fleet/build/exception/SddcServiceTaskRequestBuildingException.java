/*
 * Defines the internal-server-error exception for a failure while building an SDDC service task
 * request. It wraps the cause, and its only message argument is the fleet build service name.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class SddcServiceTaskRequestBuildingException extends GenericServerException {

    private static final long serialVersionUID = -1155461476996636909L;

    /**
     * The cause is the only input, so any detail about what went wrong comes from it.
     */
    public SddcServiceTaskRequestBuildingException(final Throwable cause) {
        super(
                ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
                LocalizableMessageKey.VCF_LCM_SDDC_SERVICE_TASK_REQUEST_BUILDING,
                LocalizableMessageKey.VCF_LCM_SDDC_SERVICE_TASK_REQUEST_BUILDING_RESOLUTION,
                buildArgsMap("serviceName", Service.FLEET_BUILD.getName()),
                cause);
    }
}
