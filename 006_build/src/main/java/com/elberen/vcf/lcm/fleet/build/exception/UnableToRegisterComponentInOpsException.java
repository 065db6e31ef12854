/*
 * Defines the internal-server-error exception for failing to register components with Ops. It
 * wraps the cause and passes the service name and the Ops management tasks path as message
 * arguments.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class UnableToRegisterComponentInOpsException extends GenericServerException {

    private static final long serialVersionUID = -155241379657581830L;

    /**
     * The opsManagementTasksPath string goes under the argument key of the same name, after
     * "serviceName".
     */
    public UnableToRegisterComponentInOpsException(String opsManagementTasksPath, final Throwable cause) {
        super(
                ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
                LocalizableMessageKey.VCF_LCM_UNABLE_TO_REGISTER_COMPONENTS_WITH_OPS,
                LocalizableMessageKey.VCF_LCM_UNABLE_TO_REGISTER_COMPONENTS_WITH_OPS_RESOLUTION,
                buildArgsMap("serviceName", Service.FLEET_BUILD.getName(),
                        "opsManagementTasksPath", opsManagementTasksPath),
                cause
        );
    }
}
