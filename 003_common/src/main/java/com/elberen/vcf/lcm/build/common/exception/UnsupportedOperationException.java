/*
 * Reports a 400 invalid-request error for an operation not supported on a component type, storing
 * "operationName" and "componentType" arguments. Within this package the simple name resolves to
 * this class rather than java.lang.UnsupportedOperationException.
 */
package com.elberen.vcf.lcm.build.common.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

/**
 * Exception to use when an operation is not supported
 */
public class UnsupportedOperationException extends GenericServerException {
   private static final long serialVersionUID = -8318934734642864021L;

   public UnsupportedOperationException(String operationName, Object componentType) {
      super(ErrorCode.VCF_LCM_400_INVALID_REQUEST,
            LocalizableMessageKey.VCF_LCM_UNSUPPORTED_OPERATION,
            LocalizableMessageKey.VCF_LCM_UNSUPPORTED_OPERATION_RESOLUTION,
            buildArgsMap("operationName", operationName, "componentType", componentType),
            null);
   }
}
