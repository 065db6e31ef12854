package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.UUID;

/**
 * Exception thrown when the SDDC LCM Client fails to get Tasks from the SDDC LCM Task Orchestrator API
 */
public class SddcLcmGetTaskException extends GenericServerException {

    private static final long serialVersionUID = -7391319657124017267L;

    /**
     * Both identifiers and the service name go into the arguments. The cause is kept so the
     * failure of the task lookup call stays in the chain.
     */
    public SddcLcmGetTaskException(final UUID sddcLcmId, final UUID taskId, final Throwable cause) {
        super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR, LocalizableMessageKey.VCF_LCM_SBS_CLIENT_GET_TASK,
                LocalizableMessageKey.VCF_LCM_SBS_CLIENT_GET_TASK_RESOLUTION,
                buildArgsMap("taskId", taskId, "sddcLcmId", sddcLcmId, "serviceName", Service.FLEET_BUILD.getName()), cause);

    }
}
