/*
 * Reports a missing fleet depot for an SDDC LCM identified by UUID, using the 404 code along with
 * the service name.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.UUID;

public class FleetDepotForSddcLcmNotFoundException extends GenericServerException {

   private static final long serialVersionUID = -7433561308138040123L;

   public FleetDepotForSddcLcmNotFoundException(final UUID id) {
      // The id goes in as a UUID rather than a String, so buildArgsMap accepts non-string values.
      // Here "id" and "serviceName" make two pairs.
      super(ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_FLEET_DEPOT_FOR_SDDC_LCM_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_FLEET_DEPOT_FOR_SDDC_LCM_NOT_FOUND_RESOLUTION,
            buildArgsMap(
                  "id", id,
                  "serviceName", GenericServerException.Service.FLEET_BUILD.getName()
            ), null);
   }

}
