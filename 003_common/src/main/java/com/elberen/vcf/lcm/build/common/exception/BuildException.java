package com.elberen.vcf.lcm.build.common.exception;

/**
 * Failure of a fleet build step that is not tied to a localizable message.
 */
public class BuildException extends RuntimeException {

   private static final long serialVersionUID = 1L;

   /**
    * Needs both a message and a cause; there is no message-only form.
    */
   public BuildException(String message, Throwable cause) {
      super(message, cause);
   }
}
