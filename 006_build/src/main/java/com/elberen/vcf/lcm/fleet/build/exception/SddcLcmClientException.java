/*
 * Internal-server-error exception whose message and resolution keys are chosen by the caller. The
 * caller either builds the argument map or takes a default one that holds only the fleet build
 * service name.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.Map;

public class SddcLcmClientException extends GenericServerException {

    private static final long serialVersionUID = 103872071240321210L;

    /**
     * Shorter form: puts only the fleet build service name under "serviceName" and then delegates
     * to the four-argument constructor.
     */
    public SddcLcmClientException(final LocalizableMessageKey message,
            final LocalizableMessageKey resolution, final Throwable cause) {

        this(message, resolution, buildArgsMap("serviceName", Service.FLEET_BUILD.getName()), cause);
    }

    /**
     * Use this form when the chosen message keys need arguments other than the service name; args
     * goes to the superclass unchanged.
     */
    public SddcLcmClientException(final LocalizableMessageKey message,
            final LocalizableMessageKey resolution,
            final Map<String, Object> args,
            final Throwable cause) {

        super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR, message, resolution, args, cause);
    }
}
