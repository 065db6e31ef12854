/*
 * Wraps a lower-level failure to resolve the repository for a component type and version in a 500
 * error. The original throwable is passed on as the cause.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class ComponentRepositoryResolutionException extends GenericServerException {

   private static final long serialVersionUID = -1936078882803589178L;

   public ComponentRepositoryResolutionException(final String componentType, final String version,
         final Throwable cause) {
      // The "type" and "version" arguments identify the component. The cause is passed through so
      // the underlying stack trace stays attached to this error.
      super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_COMPONENT_REPOSITORY_RESOLUTION,
            LocalizableMessageKey.VCF_LCM_COMPONENT_REPOSITORY_RESOLUTION_RESOLUTION,
            buildArgsMap(
                  "type", componentType,
                  "version", version),
            cause);
   }

}
