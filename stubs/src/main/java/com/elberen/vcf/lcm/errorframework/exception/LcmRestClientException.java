// Stand-in for the maker's error-framework library (not available): a failed call to another service.
package com.elberen.vcf.lcm.errorframework.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.HashMap;
import java.util.Map;

public class LcmRestClientException extends LcmRestControllerException {
   private static final long serialVersionUID = 1L;

   public LcmRestClientException(ErrorCode errorCode, LocalizableMessageKey errorMessageKey,
         LocalizableMessageKey resolutionMessageKey, Map<String, Object> messageArguments, Throwable cause) {
      super(errorCode, errorMessageKey, resolutionMessageKey, messageArguments, cause);
   }

   public static LcmRestClientException invalidRequest() {
      return new LcmRestClientException(ErrorCode.VCF_LCM_400_INVALID_REQUEST,
            LocalizableMessageKey.VCF_LCM_400_INVALID_REQUEST, LocalizableMessageKey.VCF_LCM_400_INVALID_REQUEST_RESOLUTION,
            null, null);
   }

   public static LcmRestClientException internalServerError(String serviceName, Throwable cause) {
      Map<String, Object> args = new HashMap<>();
      args.put("serviceName", serviceName);
      return new LcmRestClientException(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_500_INTERNAL_SERVER_ERROR_RESOLUTION, args, cause);
   }
}
