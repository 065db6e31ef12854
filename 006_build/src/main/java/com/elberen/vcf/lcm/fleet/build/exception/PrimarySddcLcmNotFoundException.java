/*
 * Reports that no primary SDDC LCM was found, using the 404 code. The constructor takes no
 * parameters.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class PrimarySddcLcmNotFoundException extends GenericServerException {

   private static final long serialVersionUID = -6679428568416640128L;

   public PrimarySddcLcmNotFoundException() {
      // Both the argument map and the cause are null, since the message takes no values and
      // nothing was caught.
      super(ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_PRIMARY_SDDC_LCM_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_PRIMARY_SDDC_LCM_NOT_FOUND_RESOLUTION,
            null, null);
   }

}
