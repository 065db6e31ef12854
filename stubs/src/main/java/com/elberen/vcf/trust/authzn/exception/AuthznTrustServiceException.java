// Stand-in for the maker's trust and authorization library (not available): a failure of the trust service.
package com.elberen.vcf.trust.authzn.exception;

public class AuthznTrustServiceException extends RuntimeException {
   private static final long serialVersionUID = 1L;

   public AuthznTrustServiceException(String message, Throwable cause) {
      super(message, cause);
   }
}
