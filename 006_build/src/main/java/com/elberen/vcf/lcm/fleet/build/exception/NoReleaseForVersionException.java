/*
 * Reports that no release matches a version string, as a 500 error carrying the version and the
 * FLEET_BUILD service name.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class NoReleaseForVersionException extends GenericServerException {

   private static final long serialVersionUID = -7401521082588733907L;

   public NoReleaseForVersionException(final String version) {
      // Two pairs are passed, "version" and "serviceName". The null cause means no underlying
      // throwable is available to chain.
      super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_NO_RELEASE_FOR_VERSION,
            LocalizableMessageKey.VCF_LCM_NO_RELEASE_FOR_VERSION_RESOLUTION,
            buildArgsMap(
                  "version", version,
                  "serviceName", GenericServerException.Service.FLEET_BUILD.getName()
            ), null);
   }

}
