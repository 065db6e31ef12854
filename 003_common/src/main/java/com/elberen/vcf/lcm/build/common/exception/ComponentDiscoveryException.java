/*
 * Reports a failure to discover or read component information as a 500 error. The component type
 * and, when available, the cause's message become message arguments, and the cause is also chained
 * to the exception.
 */
package com.elberen.vcf.lcm.build.common.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.Map;

/**
 * Exception for errors related to component discovery or getting component information
 */
public class ComponentDiscoveryException extends GenericServerException {
   private static final long serialVersionUID = 960126606961347829L;

   public ComponentDiscoveryException(String componentType) {
      // Delegates with a null cause, so the arguments hold only the "type" key.
      this(componentType, null);
   }

   public ComponentDiscoveryException(String componentType, Throwable cause) {
      super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_COMPONENT_DISCOVERY,
            LocalizableMessageKey.VCF_LCM_COMPONENT_DISCOVERY_RESOLUTION,
            buildArgsMapWithCause(componentType, cause),
            cause);
   }

   private static Map<String, Object> buildArgsMapWithCause(String componentType, Throwable cause) {
      Map<String, Object> argsMap = buildArgsMap("type", componentType);
      // A missing cause, or a cause without a message, adds no "detail" key rather than storing a
      // null value.
      if (cause != null && cause.getMessage() != null) {
         argsMap.put("detail", cause.getMessage());
      }

      return argsMap;
   }
}
