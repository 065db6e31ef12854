/*
 * Reports that no sizing definition exists for a component type. It uses the 500 code, while a bad
 * definition for a given form factor is reported with the 400 code.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class MissingSizingDefinitionException extends GenericServerException {

   private static final long serialVersionUID = 174196661251447705L;

   public MissingSizingDefinitionException(final String componentType) {
      // Only the component type is passed, under "componentType", with no form factor and no
      // cause.
      super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_MISSING_SIZING_DEFINITION,
            LocalizableMessageKey.VCF_LCM_MISSING_SIZING_DEFINITION_RESOLUTION,
            buildArgsMap("componentType", componentType), null);
   }

}
