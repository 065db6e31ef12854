/*
 * Unchecked exception for step failures that carries either a plain message or a
 * LocalizableMessagePack. With a pack, the exception message is the pack's built default message,
 * and the pack stays retrievable.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.exception;

import com.elberen.vcf.common.i18n.LocalizableMessagePack;

public class StepExecutionException extends RuntimeException {
   /**
    * Null when built from a plain string message, so getLocalizableMessagePack callers must handle
    * null.
    */
   private LocalizableMessagePack localizableMessagePack;
   public StepExecutionException(String message) {
      super(message);
   }

   public StepExecutionException(String message, Throwable throwable) {
      super(message, throwable);
   }

   public StepExecutionException(LocalizableMessagePack localizableMessagePack) {
      super(localizableMessagePack.buildMessageDetail().getDefaultMessage());
      this.localizableMessagePack = localizableMessagePack;
   }

   public StepExecutionException(LocalizableMessagePack localizableMessagePack, Throwable throwable) {
      super(localizableMessagePack.buildMessageDetail().getDefaultMessage(), throwable);
      this.localizableMessagePack = localizableMessagePack;
   }

   public LocalizableMessagePack getLocalizableMessagePack() {
      return localizableMessagePack;
   }
}
