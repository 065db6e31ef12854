/*
 * Server error built with the fixed 400 invalid-request code and the
 * VCF_LCM_VSP_COMPONENTS_REQUIRED message and resolution keys. It takes no arguments and passes
 * null for both trailing superclass arguments.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class VspComponentsRequiredException extends GenericServerException {

  private static final long serialVersionUID = 2177689136003260923L;

  public VspComponentsRequiredException() {
    super(ErrorCode.VCF_LCM_400_INVALID_REQUEST,
        LocalizableMessageKey.VCF_LCM_VSP_COMPONENTS_REQUIRED,
        LocalizableMessageKey.VCF_LCM_VSP_COMPONENTS_REQUIRED_RESOLUTION, null, null);
  }

}
