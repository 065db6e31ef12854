/*
 * Defines the internal-server-error exception for a component config spec type that is not
 * recognized; the offending type string is the only message argument.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class UnknownComponentConfigSpecTypeException extends GenericServerException {

    private static final long serialVersionUID = -7621084248219644449L;

    /**
     * The type goes under the key "type", the same key that the unknown deployment type and
     * unknown component errors use; no cause is attached.
     */
    public UnknownComponentConfigSpecTypeException(final String type) {
        super(
                ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
                LocalizableMessageKey.VCF_LCM_UNKNOWN_COMPONENT_CONFIG_SPEC_TYPE,
                LocalizableMessageKey.VCF_LCM_UNKNOWN_COMPONENT_CONFIG_SPEC_TYPE_RESOLUTION,
                buildArgsMap("type", type),
                null
        );
    }
}
