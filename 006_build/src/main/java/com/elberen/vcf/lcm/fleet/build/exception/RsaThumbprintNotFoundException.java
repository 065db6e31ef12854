/*
 * Defines the 404 generic not-found error raised when no RSA thumbprint is found for an address
 * and port, and passes both values to the message as arguments.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class RsaThumbprintNotFoundException extends GenericServerException {

    private static final long serialVersionUID = 7315949417353373848L;

    /**
     * The port is a boxed Integer, and the constructor checks neither value for null; no cause is
     * attached.
     */
    public RsaThumbprintNotFoundException(final String address, final Integer port) {
        super(
                ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
                LocalizableMessageKey.VCF_LCM_RSA_THUMBPRINT_NOT_FOUND,
                LocalizableMessageKey.VCF_LCM_RSA_THUMBPRINT_NOT_FOUND_RESOLUTION,
                buildArgsMap("address", address, "port", port),
                null
        );
    }
}
