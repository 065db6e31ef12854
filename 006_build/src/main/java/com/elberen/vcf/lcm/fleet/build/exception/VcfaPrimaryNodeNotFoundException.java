/*
 * Defines a 404 not-found error for when no Vcfa primary node is found; it carries no arguments
 * and no cause.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class VcfaPrimaryNodeNotFoundException extends GenericServerException {

    private static final long serialVersionUID = 4930231670521314571L;

    /**
     * Every instance is identical, since both the argument map and the cause are null.
     */
    public VcfaPrimaryNodeNotFoundException() {
        super(
                ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
                LocalizableMessageKey.VCF_LCM_VCFA_PRIMARY_NODE_NOT_FOUND,
                LocalizableMessageKey.VCF_LCM_VCFA_PRIMARY_NODE_NOT_FOUND_RESOLUTION,
                null,
                null
        );
    }
}
