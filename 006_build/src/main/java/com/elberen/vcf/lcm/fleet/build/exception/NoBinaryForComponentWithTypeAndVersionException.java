/*
 * Reports that no binary exists for a component of a given type and version, as a 500 error tagged
 * with the FLEET_BUILD service name. It complements the exceptions for a missing component and a
 * missing download URL.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class NoBinaryForComponentWithTypeAndVersionException extends GenericServerException {

   private static final long serialVersionUID = 5424097964248116227L;

   public NoBinaryForComponentWithTypeAndVersionException(final String componentType,
                                                          final String version) {
      // The pairs are "type", "version" and "serviceName". The null cause means the lookup came
      // back empty rather than throwing.
      super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_NO_BINARY_FOR_COMPONENT_OF_TYPE_AND_VERSION,
            LocalizableMessageKey.VCF_LCM_NO_BINARY_FOR_COMPONENT_OF_TYPE_AND_VERSION_RESOLUTION,
            buildArgsMap(
                  "type", componentType,
                  "version", version,
                  "serviceName", GenericServerException.Service.FLEET_BUILD.getName()
            ), null);
   }

}
