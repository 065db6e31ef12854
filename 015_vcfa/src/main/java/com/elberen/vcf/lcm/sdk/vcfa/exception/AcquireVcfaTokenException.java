/*
 * Signals that no bearer token could be obtained from VCFA; it always uses the token-acquisition
 * message and resolution keys, with no message arguments and no cause.
 */
package com.elberen.vcf.lcm.sdk.vcfa.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;

public class AcquireVcfaTokenException extends VcfaClientException {

    private static final long serialVersionUID = -6577911182115529962L;

    public AcquireVcfaTokenException() {

        super(LocalizableMessageKey.VCF_LCM_ACQUIRE_VCFA_TOKEN,
                LocalizableMessageKey.VCF_LCM_ACQUIRE_VCFA_TOKEN_RESOLUTION,
                null,
                null
        );

    }
}
