/*
 * Defines the internal-server-error exception for a product type that is not supported, identified
 * by the given product ID.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class UnsupportedProductTypeException extends GenericServerException {

    private static final long serialVersionUID = 4783613962108942385L;

    /**
     * The product ID string goes under the generic "id" key, the same key the SDDC LCM not-found
     * errors use for a UUID.
     */
    public UnsupportedProductTypeException(final String productId) {
        super(
                ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
                LocalizableMessageKey.VCF_LCM_UNSUPPORTED_PRODUCT_TYPE,
                LocalizableMessageKey.VCF_LCM_UNSUPPORTED_PRODUCT_TYPE_RESOLUTION,
                buildArgsMap("id", productId),
                null
        );
    }
}
