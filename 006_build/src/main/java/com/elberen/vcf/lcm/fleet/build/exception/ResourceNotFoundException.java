/*
 * Reports a named resource that was not found, using the generic 404 code with the resource string
 * as the single argument.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class ResourceNotFoundException extends GenericServerException {

   private static final long serialVersionUID = -7892738599722397685L;

   public ResourceNotFoundException(final String resource) {
      // The resource name is stored under "resource". The null cause marks a plain absence rather
      // than a wrapped failure.
      super(ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_RESOURCE_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_RESOURCE_NOT_FOUND_RESOLUTION, buildArgsMap("resource", resource),
            null);
   }

}
