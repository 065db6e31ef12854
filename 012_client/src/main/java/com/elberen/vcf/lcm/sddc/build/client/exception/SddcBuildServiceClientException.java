/*
 * Server-side error raised by the SDDC build client, always carrying the internal server error
 * code.
 */
package com.elberen.vcf.lcm.sddc.build.client.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.Map;

public class SddcBuildServiceClientException extends GenericServerException {

   private static final long serialVersionUID = 3097437115112133989L;

   public SddcBuildServiceClientException(LocalizableMessageKey errorMessageKey, LocalizableMessageKey resolutionMessageKey,
         Map<String, Object> messageArguments, Throwable cause) {
      // Callers choose only the message and resolution keys and their arguments; the error code is
      // fixed.
      super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR, errorMessageKey, resolutionMessageKey, messageArguments, cause);
   }

}
