/*
 * Wraps a failed service account creation for a component as a 500 error. It records the
 * component, the username and the SDDC LCM id, and keeps the original throwable as cause.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class ComponentServiceAccountCreationException extends GenericServerException {

   private static final long serialVersionUID = 1088242060052330367L;

   public ComponentServiceAccountCreationException(final String component, final String username,
         final String sddcLcmId, final Throwable cause) {
      // Four named pairs go to buildArgsMap. "serviceName" comes from the FLEET_BUILD constant
      // rather than from the caller, so every instance names the same service.
      super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_COMPONENT_SERVICE_ACCOUNT_CREATION,
            LocalizableMessageKey.VCF_LCM_COMPONENT_SERVICE_ACCOUNT_CREATION_RESOLUTION,
            buildArgsMap(
                  "component", component,
                  "username", username,
                  "sddcLcmId", sddcLcmId,
                  "serviceName", GenericServerException.Service.FLEET_BUILD.getName()
            ), cause);
   }

}
