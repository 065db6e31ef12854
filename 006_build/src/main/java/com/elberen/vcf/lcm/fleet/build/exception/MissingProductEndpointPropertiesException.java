/*
 * Reports that endpoint properties for a product id are missing, using the 404 not-found code with
 * the id as the only argument.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class MissingProductEndpointPropertiesException extends GenericServerException {

   private static final long serialVersionUID = 1866189835826550337L;

   public MissingProductEndpointPropertiesException(final String productId) {
      // Stored under "id" with no cause. This mirrors the product properties exception and differs
      // from it only in the message keys.
      super(ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_MISSING_PRODUCT_ENDPOINT_PROPERTIES,
            LocalizableMessageKey.VCF_LCM_MISSING_PRODUCT_ENDPOINT_PROPERTIES_RESOLUTION,
            buildArgsMap("id", productId), null);
   }

}
