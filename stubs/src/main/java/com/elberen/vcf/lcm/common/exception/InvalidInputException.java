// Stand-in for the maker's LCM common library (not available): a request that the input does not allow.
package com.elberen.vcf.lcm.common.exception;

public class InvalidInputException extends RuntimeException {
   private static final long serialVersionUID = 1L;

   public InvalidInputException(String message) {
      super(message);
   }
}
