/*
 * Rejects a request with the 400 code when component deployment from the fleet depot is turned
 * off. The constructor takes no parameters.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class FleetDepotComponentDeploymentDisabledException extends GenericServerException {

   private static final long serialVersionUID = -7704027274184414123L;

   public FleetDepotComponentDeploymentDisabledException() {
      // Null replaces the argument map because the message needs no values. The second null means
      // there is no cause.
      super(ErrorCode.VCF_LCM_400_INVALID_REQUEST,
            LocalizableMessageKey.VCF_LCM_FLEET_DEPOT_COMPONENT_DEPLOYMENT_DISABLED,
            LocalizableMessageKey.VCF_LCM_FLEET_DEPOT_COMPONENT_DEPLOYMENT_DISABLED_RESOLUTION,
            null, null);
   }

}
