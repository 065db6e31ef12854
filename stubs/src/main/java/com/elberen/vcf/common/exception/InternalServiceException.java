// Stand-in for the maker's common library (not available): a failure inside a service.
package com.elberen.vcf.common.exception;

public class InternalServiceException extends RuntimeException {
   private static final long serialVersionUID = 1L;

   public InternalServiceException(String message) {
      super(message);
   }

   public InternalServiceException(String message, Throwable cause) {
      super(message, cause);
   }
}
