package com.elberen.vcf.lcm.build.common.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

/**
 * Exception to be thrown when the System Info of a service can not be found
 */
public class SystemInfoNotFoundException extends GenericServerException {

   private static final long serialVersionUID = -1878307364215570400L;

   public SystemInfoNotFoundException(Service service) {
      // The service must not be null. A missing system info is reported as a 404, naming the
      // service.
      super(ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_SYSTEM_INFO_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_SYSTEM_INFO_NOT_FOUND_RESOLUTION,
            buildArgsMap("serviceName", service.getName()),
            null);
   }
}
