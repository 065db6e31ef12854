/*
 * Reports that no download URL exists for a component of a given type and version. Unlike the
 * not-found exceptions it uses the 500 code, which treats the gap as a server-side fault.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class DownloadUrlForComponentWithVersionNotFoundException extends GenericServerException {

   private static final long serialVersionUID = 6898551946791911666L;

   public DownloadUrlForComponentWithVersionNotFoundException(final String componentType,
                                                              final String version) {
      // The arguments hold the type, the version and the fixed FLEET_BUILD service name. The null
      // cause shows the condition was detected directly rather than caught.
      super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_NO_DOWNLOAD_URL_FOR_COMPONENT_WITH_VERSION,
            LocalizableMessageKey.VCF_LCM_NO_DOWNLOAD_URL_FOR_COMPONENT_WITH_VERSION_RESOLUTION,
            buildArgsMap(
                  "type", componentType,
                  "version", version,
                  "serviceName", GenericServerException.Service.FLEET_BUILD.getName()
            ), null);
   }

}
