// Stand-in for the maker's trust and authorization library (not available): a failure to read or change the stored certificates.
package com.elberen.vcf.trust.certstore.exception;

public class CertificateConfigMapException extends Exception {
   private static final long serialVersionUID = 1L;

   public CertificateConfigMapException(String message, Throwable cause) {
      super(message, cause);
   }
}
