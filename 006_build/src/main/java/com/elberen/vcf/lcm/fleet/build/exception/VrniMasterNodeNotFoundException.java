/*
 * Server error built with the fixed 404 generic-not-found code and the
 * VCF_LCM_VRNI_MASTER_NODE_NOT_FOUND message and resolution keys; every value is fixed, with null
 * for both trailing superclass arguments.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class VrniMasterNodeNotFoundException extends GenericServerException {

  /**
   * Same value as the serialVersionUID in VrliMasterNodeNotFoundException.
   */
  private static final long serialVersionUID = -8531721964008979962L;

  public VrniMasterNodeNotFoundException() {
    super(ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
        LocalizableMessageKey.VCF_LCM_VRNI_MASTER_NODE_NOT_FOUND,
        LocalizableMessageKey.VCF_LCM_VRNI_MASTER_NODE_NOT_FOUND_RESOLUTION, null, null);
  }


}
