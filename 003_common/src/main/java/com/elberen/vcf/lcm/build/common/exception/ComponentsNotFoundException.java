package com.elberen.vcf.lcm.build.common.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.List;
import java.util.UUID;

/**
 * Exception to be thrown when attempting to access components that are not part of the persisted list
 */
public class ComponentsNotFoundException extends GenericServerException {

   private static final long serialVersionUID = -4816906579383320240L;

   public ComponentsNotFoundException(List<UUID> componentIds) {
      // Several missing components are reported together as one 404. The whole id list is passed
      // as the "ids" argument rather than joined to text.
      super(ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_COMPONENTS_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_COMPONENTS_NOT_FOUND_RESOLUTION,
            buildArgsMap("ids", componentIds),
            null);
   }
}
