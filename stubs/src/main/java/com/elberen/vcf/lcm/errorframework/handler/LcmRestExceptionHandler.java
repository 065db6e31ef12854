// Stand-in for the maker's error-framework library (not available): turns an LcmRestControllerException thrown by
// a controller into its HTTP status (from the error code) and an ErrorResponse body with the message, the
// resolution and a reference code that is also logged.
package com.elberen.vcf.lcm.errorframework.handler;

import com.elberen.vcf.common.i18n.LocalizableMessage;
import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.lcm.common.api.model.ErrorResponse;
import com.elberen.vcf.lcm.errorframework.exception.LcmRestControllerException;

import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@Slf4j
@RestControllerAdvice
public class LcmRestExceptionHandler {

   @ExceptionHandler(LcmRestControllerException.class)
   public ResponseEntity<ErrorResponse> handle(LcmRestControllerException e) {
      String referenceId = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
      log.error("({}) {}", referenceId, e.getMessage(), e);
      ErrorResponse body = ErrorResponse.builder()
            .code(e.getErrorCode() == null ? null : e.getErrorCode().name())
            .message(message(e.getErrorMessageKey(), e))
            .resolution(message(e.getResolutionMessageKey(), e))
            .referenceId(referenceId)
            .build();
      int status = e.getErrorCode() == null ? 500 : e.getErrorCode().getHttpStatus();
      return ResponseEntity.status(status).body(body);
   }

   private static ErrorResponse.Message message(LocalizableMessage key, LcmRestControllerException e) {
      if (key == null) {
         return null;
      }
      MessageDetail detail = key.withArguments(e.getMessageArguments()).buildMessageDetail();
      return ErrorResponse.Message.builder()
            .id(detail.getMessageId())
            .defaultMessage(detail.getDefaultMessage())
            .localizedMessage(detail.getLocalizedMessage())
            .args(detail.getArguments())
            .build();
   }
}
