/*
 * Reports a 400 invalid-request error naming an unsupported input property, passed as the "name"
 * message argument, with no cause.
 */
package com.elberen.vcf.lcm.build.common.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

/**
 * Exception to use when the input has a property that is not supported
 */
public class InvalidInputUnsupportedPropertyException extends GenericServerException {

   private static final long serialVersionUID = 1637984153871879731L;

   public InvalidInputUnsupportedPropertyException(String propertyName) {
      // A single key-value pair, where a null propertyName is stored as a null value because only
      // keys go through toString.
      super(ErrorCode.VCF_LCM_400_INVALID_REQUEST,
            LocalizableMessageKey.VCF_LCM_INVALID_INPUT_UNSUPPORTED_PROPERTY,
            LocalizableMessageKey.VCF_LCM_INVALID_INPUT_UNSUPPORTED_PROPERTY_RESOLUTION,
            buildArgsMap("name", propertyName),
            null);
   }
}
