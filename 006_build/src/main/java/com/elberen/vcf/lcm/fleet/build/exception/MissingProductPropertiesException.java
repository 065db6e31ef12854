/*
 * Reports that properties for a product id are missing, using the 404 not-found code with that id
 * as the message argument.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class MissingProductPropertiesException extends GenericServerException {

   private static final long serialVersionUID = -627428487925183334L;

   public MissingProductPropertiesException(final String productId) {
      // The id is the only named value. The null cause shows that the absence itself is the error.
      super(ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_MISSING_PRODUCT_PROPERTIES,
            LocalizableMessageKey.VCF_LCM_MISSING_PRODUCT_PROPERTIES_RESOLUTION,
            buildArgsMap("id", productId), null);
   }

}
