package com.elberen.vcf.lcm.build.common.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

/**
 * Exception to use when a configuration attribute change is attempted on a component that does not support this attribute
 */
public class UnsupportedComponentOperationException  extends GenericServerException {

   private static final long serialVersionUID = 7891234567890123456L;

   public UnsupportedComponentOperationException(String componentType, String attribute) {
      // Rejects a change to an attribute the component type does not support. Both the type and
      // the attribute are passed to the message.
      super(ErrorCode.VCF_LCM_400_INVALID_REQUEST,
            LocalizableMessageKey.VCF_LCM_UNSUPPORTED_COMPONENT_CONFIG_CHANGE,
            LocalizableMessageKey.VCF_LCM_UNSUPPORTED_COMPONENT_CONFIG_CHANGE_RESOLUTION,
            buildArgsMap("componentType", componentType, "attribute", attribute),
            null);
   }
}
