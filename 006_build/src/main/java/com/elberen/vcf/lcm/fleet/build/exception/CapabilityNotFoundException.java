/*
 * Reports that no capability exists for a key, using the 404 not-found code with that key as the
 * single message argument.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class CapabilityNotFoundException extends GenericServerException {

   private static final long serialVersionUID = 36190134679522307L;

   public CapabilityNotFoundException(final String capabilityKey) {
      // The capability key is stored under the name "key". The null cause marks this as a lookup
      // miss and not a wrapped failure.
      super(ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_CAPABILITY_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_CAPABILITY_NOT_FOUND_RESOLUTION,
            buildArgsMap("key", capabilityKey), null);
   }

}
