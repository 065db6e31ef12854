/*
 * Server error built with the fixed 500 internal-server-error code and the VCF_LCM_VSP_CONNECT
 * message and resolution keys.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class VspConnectException extends GenericServerException {

  private static final long serialVersionUID = 5962555649447665131L;

  /**
   * The given fqdn goes to buildArgsMap under the key "fqdn", and that map becomes the
   * superclass's argument map; the last argument is null.
   */
  public VspConnectException(String fqdn) {
    super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
        LocalizableMessageKey.VCF_LCM_VSP_CONNECT,
        LocalizableMessageKey.VCF_LCM_VSP_CONNECT_RESOLUTION,
        buildArgsMap("fqdn", fqdn), null);
  }


}
