/*
 * Wraps a failed SSL thumbprint check against an Ops logs host, identified by its FQDN, as a 500
 * error. The triggering throwable is kept as the cause.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class OpsLogsSslThumbprintValidationException extends GenericServerException {

   private static final long serialVersionUID = 8742318965031611146L;

   public OpsLogsSslThumbprintValidationException(final String fqdn, final Throwable cause) {
      // The FQDN and the fixed service name form the arguments. Passing the cause through
      // preserves the underlying failure detail.
      super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_OPS_LOGS_SSL_THUMBPRINT_VALIDATION_FAILED,
            LocalizableMessageKey.VCF_LCM_OPS_LOGS_SSL_THUMBPRINT_VALIDATION_FAILED_RESOLUTION,
            buildArgsMap(
                  "fqdn", fqdn,
                  "serviceName", GenericServerException.Service.FLEET_BUILD.getName()), cause);
   }

}
