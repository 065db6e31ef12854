/*
 * Reports an unknown component type with the 404 not-found code, passing the type as the only
 * message argument.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class ComponentTypeNotFoundException extends GenericServerException {

   private static final long serialVersionUID = -4604726623976060618L;

   public ComponentTypeNotFoundException(final String componentType) {
      // The type is stored under "type", the same argument name the version-based lookup
      // exceptions use. No cause is given because nothing underlying failed.
      super(ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_COMPONENT_TYPE_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_COMPONENT_TYPE_NOT_FOUND_RESOLUTION,
            buildArgsMap("type", componentType), null);
   }

}
