package com.elberen.vcf.lcm.build.common.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.UUID;

/**
 * Exception to be thrown when attempting to access a component that is not part of the persisted list
 */
public class ComponentNotFoundException extends GenericServerException {

   private static final long serialVersionUID = -597291118255452946L;

   public ComponentNotFoundException(UUID componentId) {
      // A single missing component is a 404. The UUID itself goes into the map under
      // "componentId", not its string form.
      super(ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_404_COMPONENT_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_404_COMPONENT_NOT_FOUND_RESOLUTION,
            buildArgsMap("componentId", componentId),
            null);
   }
}
