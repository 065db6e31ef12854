/*
 * Internal-server-error exception for a failed SDDC LCM update, in which the caller picks the
 * message and resolution keys and builds the argument map.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.Map;

public class UpdateSddcLcmException extends GenericServerException {

    private static final long serialVersionUID = 403862073240321210L;

    /**
     * Unlike the client exception, this class has no shorter constructor that adds the service
     * name, so callers that want it must put it in args themselves.
     */
    public UpdateSddcLcmException(final LocalizableMessageKey message,
            final LocalizableMessageKey resolution,
            final Map<String, Object> args,
            final Throwable cause) {

        super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR, message, resolution, args, cause);
    }
}
