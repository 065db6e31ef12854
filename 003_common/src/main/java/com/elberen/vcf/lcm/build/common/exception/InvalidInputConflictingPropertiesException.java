/*
 * Reports a 400 invalid-request error for input that sets two mutually exclusive properties,
 * storing them as "prop1" and "prop2" with no cause.
 */
package com.elberen.vcf.lcm.build.common.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

/**
 * Exception to use when the input has 2 properties of which only one is allowed
 */
public class InvalidInputConflictingPropertiesException extends GenericServerException {

   private static final long serialVersionUID = -3206732580946292263L;

   public InvalidInputConflictingPropertiesException(String propertyName1, Object propertyName2) {
      // Four arguments form two key-value pairs, and the second value is stored as given, since
      // the builder calls toString only on keys.
      super(ErrorCode.VCF_LCM_400_INVALID_REQUEST,
            LocalizableMessageKey.VCF_LCM_INVALID_INPUT_CONFLICTING_PROPERTIES,
            LocalizableMessageKey.VCF_LCM_INVALID_INPUT_CONFLICTING_PROPERTIES_RESOLUTION,
            buildArgsMap("prop1", propertyName1, "prop2", propertyName2),
            null);
   }
}
