/*
 * Reports that a deployment flavor yields no components, using the 404 not-found code with the
 * flavor as the only message argument.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class NoComponentsForDeploymentFlavorException extends GenericServerException {

   private static final long serialVersionUID = -9151193362595744373L;

   public NoComponentsForDeploymentFlavorException(final String deploymentFlavor) {
      // The flavor is stored under "deploymentFlavor", the same name the ineligible-components
      // exception uses. No service name or cause is included.
      super(ErrorCode.VCF_LCM_404_GENERIC_NOT_FOUND,
            LocalizableMessageKey.VCF_LCM_NO_COMPONENTS_FOR_DEPLOYMENT_FLAVOR,
            LocalizableMessageKey.VCF_LCM_NO_COMPONENTS_FOR_DEPLOYMENT_FLAVOR_RESOLUTION,
         buildArgsMap(
               "deploymentFlavor", deploymentFlavor),
         null);
   }

}
