/*
 * Reports a sizing definition that cannot be used for a given component type and form factor. It
 * carries the 400 invalid-request code, so it marks a problem with the request rather than a
 * server fault.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class BadSizingDefinitionException extends GenericServerException {

   private static final long serialVersionUID = 1092842855045980744L;

   public BadSizingDefinitionException(final String componentType, final String formFactor) {

      // buildArgsMap takes alternating name and value pairs, so "componentType" and "formFactor"
      // label the two constructor values. The trailing null means no cause is attached.
      super(ErrorCode.VCF_LCM_400_INVALID_REQUEST,
            LocalizableMessageKey.VCF_LCM_BAD_SIZING_DEFINITION,
            LocalizableMessageKey.VCF_LCM_BAD_SIZING_DEFINITION_RESOLUTION,
            buildArgsMap(
                  "componentType", componentType,
                  "formFactor", formFactor
            ), null);
   }

}
