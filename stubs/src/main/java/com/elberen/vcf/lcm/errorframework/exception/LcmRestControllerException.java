// Stand-in for the maker's error-framework library (not available): an error that a REST controller returns.
package com.elberen.vcf.lcm.errorframework.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.Map;

import lombok.Getter;

@Getter
public class LcmRestControllerException extends RuntimeException {
   private static final long serialVersionUID = 1L;

   private final ErrorCode errorCode;
   private final LocalizableMessageKey errorMessageKey;
   private final LocalizableMessageKey resolutionMessageKey;
   private final transient Map<String, Object> messageArguments;

   public LcmRestControllerException(ErrorCode errorCode, LocalizableMessageKey errorMessageKey,
         LocalizableMessageKey resolutionMessageKey, Map<String, Object> messageArguments, Throwable cause) {
      super(errorMessageKey == null ? null
            : errorMessageKey.withArguments(messageArguments).buildMessageDetail().getDefaultMessage(), cause);
      this.errorCode = errorCode;
      this.errorMessageKey = errorMessageKey;
      this.resolutionMessageKey = resolutionMessageKey;
      this.messageArguments = messageArguments;
   }
}
