/*
 * Reports that no component matches a given type and version, using the 500 code rather than 404.
 * Its arguments match the missing-binary exception, and only the message keys differ.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class NoComponentWithTypeAndVersionException extends GenericServerException {

   private static final long serialVersionUID = 3742411261661361748L;

   public NoComponentWithTypeAndVersionException(final String componentType,
                                                 final String version) {
      // The type and version keep the same argument names as the related exceptions, and the
      // service name is fixed to FLEET_BUILD. No cause is attached.
      super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_NO_COMPONENT_OF_TYPE_AND_VERSION,
            LocalizableMessageKey.VCF_LCM_NO_COMPONENT_OF_TYPE_AND_VERSION_RESOLUTION,
            buildArgsMap(
                  "type", componentType,
                  "version", version,
                  "serviceName", GenericServerException.Service.FLEET_BUILD.getName()
            ), null);
   }

}
