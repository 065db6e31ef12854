/*
 * Reports a rejected delete request for a component type as a 400 invalid-request error, carrying
 * the type under the "componentType" message argument and no cause.
 */
package com.elberen.vcf.lcm.build.common.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

/**
 * Exception to be thrown when delete operation is not allowed on component type
 */
public class ComponentDeleteNotAllowedException extends GenericServerException {

   private static final long serialVersionUID = 2948571036482917563L;

   public ComponentDeleteNotAllowedException(String componentType) {
      // One key-value pair keeps the argument count even, which the pair-based map builder
      // requires, or it throws a RuntimeException.
      super(ErrorCode.VCF_LCM_400_INVALID_REQUEST, 
            LocalizableMessageKey.VCF_LCM_DELETE_NOT_ALLOWED_FOR_COMPONENT_TYPE,
            LocalizableMessageKey.VCF_LCM_DELETE_NOT_ALLOWED_FOR_COMPONENT_TYPE_RESOLUTION,
            buildArgsMap("componentType", componentType),
            null);
   }
}
