// Stand-in for the maker's common library (not available): an entity that does not exist.
package com.elberen.vcf.common.exception;

public class EntityNotFoundException extends RuntimeException {
   private static final long serialVersionUID = 1L;

   public EntityNotFoundException(String message) {
      super(message);
   }

   public EntityNotFoundException(String message, Throwable cause) {
      super(message, cause);
   }
}
