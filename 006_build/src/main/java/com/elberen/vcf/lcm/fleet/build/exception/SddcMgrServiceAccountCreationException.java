/*
 * Defines the internal-server-error exception for a failed SddcMgr service account creation. It
 * wraps the underlying cause and passes the username, the SDDC LCM ID and the fleet build service
 * name as message arguments.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class SddcMgrServiceAccountCreationException extends GenericServerException {

    private static final long serialVersionUID = 1088242060052330367L;

    /**
     * Here the SDDC LCM ID is a String, not a UUID as in the other SDDC LCM exceptions, so callers
     * must pass it as text.
     */
    public SddcMgrServiceAccountCreationException(final String username, final String sddcLcmId,
            final Throwable cause) {
        super(
                ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
                LocalizableMessageKey.VCF_LCM_SDDC_MGR_SERVICE_ACCOUNT_CREATION,
                LocalizableMessageKey.VCF_LCM_SDDC_MGR_SERVICE_ACCOUNT_CREATION_RESOLUTION,
                buildArgsMap("username", username, "sddcLcmId", sddcLcmId, "serviceName", Service.FLEET_BUILD.getName()),
                cause);
    }
}
