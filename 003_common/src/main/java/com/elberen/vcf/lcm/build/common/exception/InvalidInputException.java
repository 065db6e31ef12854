package com.elberen.vcf.lcm.build.common.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

/**
 * Exception to use when the input is invalid. The propertyName is the name of the property and propertyValue is the
 * value of the property that is invalid. The propertyValue can be a String or any object.
 */
public class InvalidInputException extends GenericServerException {

   private static final long serialVersionUID = -2133246276054346466L;

   public InvalidInputException(String propertyName, Object propertyValue) {
      super(ErrorCode.VCF_LCM_400_INVALID_REQUEST,
            LocalizableMessageKey.VCF_LCM_INVALID_PROPERTY,
            LocalizableMessageKey.VCF_LCM_INVALID_PROPERTY_RESOLUTION,
            buildArgsMap(LocalizableMessageKey.VCF_LCM_INVALID_PROPERTY, new Object[]{propertyName, propertyValue}),
            null);
   }
}
