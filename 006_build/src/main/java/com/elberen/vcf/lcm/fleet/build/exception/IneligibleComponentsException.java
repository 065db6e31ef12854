/*
 * Rejects a deployment request with the 400 code when some component types are not eligible for
 * the chosen deployment flavor. The whole set of rejected types is passed as a single argument.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import java.util.Set;

public class IneligibleComponentsException extends GenericServerException {

   private static final long serialVersionUID = -1936078882803589178L;

   public IneligibleComponentsException(final Set<String> ineligibleComponents,
                                        final String deploymentFlavor) {
      // The Set itself becomes the "componentTypes" value, not a joined string. An empty set still
      // builds the exception without complaint.
      super(ErrorCode.VCF_LCM_400_INVALID_REQUEST,
            LocalizableMessageKey.VCF_LCM_COMPONENTS_NOT_ELIGIBLE_FOR_DEPLOYMENT_FLAVOR,
            LocalizableMessageKey.VCF_LCM_COMPONENTS_NOT_ELIGIBLE_FOR_DEPLOYMENT_FLAVOR_RESOLUTION,
            buildArgsMap(
               "componentTypes", ineligibleComponents,
               "deploymentFlavor", deploymentFlavor),
            null);
   }

}
