// Stand-in for the maker's trust and authorization library (not available): a failure to get a token from the instance metadata service.
package com.elberen.vcf.trust.authzn.exception;

public class IMDSClientException extends Exception {
   private static final long serialVersionUID = 1L;

   public IMDSClientException(String message, Throwable cause) {
      super(message, cause);
   }
}
