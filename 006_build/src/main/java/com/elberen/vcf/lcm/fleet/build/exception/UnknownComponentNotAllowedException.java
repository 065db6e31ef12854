/*
 * Defines the internal-server-error exception for an unknown component that is not allowed,
 * identified by its component type and FQDN, which both go to the message as arguments.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class UnknownComponentNotAllowedException extends GenericServerException {

    private static final long serialVersionUID = 1636105397893500998L;

    /**
     * componentType goes under "type" and fqdn under "fqdn". With no cause, these two strings are
     * the only detail the error holds.
     */
    public UnknownComponentNotAllowedException(final String componentType, final String fqdn) {
        super(
                ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
                LocalizableMessageKey.VCF_LCM_UNKNOWN_COMPONENT_NOT_ALLOWED,
                LocalizableMessageKey.VCF_LCM_UNKNOWN_COMPONENT_NOT_ALLOWED_RESOLUTION,
                buildArgsMap("type", componentType, "fqdn", fqdn),
                null
        );
    }
}
