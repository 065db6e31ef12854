/*
 * Defines the internal-server-error exception for a component deployment type that is not
 * recognized. The type name is its single message argument, and no cause is attached.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class UnknownComponentDeploymentTypeException extends GenericServerException {

    private static final long serialVersionUID = 1941796080155446370L;

    /**
     * The deploymentType parameter goes under "type", not "deploymentType", so the argument key
     * differs from the parameter name.
     */
    public UnknownComponentDeploymentTypeException(String deploymentType) {
        super(
                ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
                LocalizableMessageKey.VCF_LCM_UNKNOWN_COMPONENT_DEPLOYMENT_TYPE,
                LocalizableMessageKey.VCF_LCM_UNKNOWN_COMPONENT_DEPLOYMENT_TYPE_RESOLUTION,
                buildArgsMap("type", deploymentType),
                null
        );
    }
}
