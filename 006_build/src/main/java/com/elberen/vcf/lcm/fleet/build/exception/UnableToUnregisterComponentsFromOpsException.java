/*
 * Defines the internal-server-error exception for failing to unregister components from Ops. It
 * carries the failed components and the error details as strings and has no cause.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class UnableToUnregisterComponentsFromOpsException extends GenericServerException {

    private static final long serialVersionUID = -155241379657581831L;

    /**
     * With no cause attached, the message gets any underlying error text only through
     * errorDetails; both strings go under keys named like the parameters.
     */
    public UnableToUnregisterComponentsFromOpsException(String failedComponents, String errorDetails) {
        super(
                ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
                LocalizableMessageKey.VCF_LCM_UNABLE_TO_UNREGISTER_COMPONENTS_FROM_OPS,
                LocalizableMessageKey.VCF_LCM_UNABLE_TO_UNREGISTER_COMPONENTS_FROM_OPS_RESOLUTION,
                buildArgsMap("failedComponents", failedComponents, "errorDetails", errorDetails),
                null
        );
    }
}
