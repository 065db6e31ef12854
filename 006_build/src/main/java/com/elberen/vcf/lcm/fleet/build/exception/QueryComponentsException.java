/*
 * Wraps a failure while querying components as a 500 error. Its only argument is the FLEET_BUILD
 * service name, and the original throwable is kept.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class QueryComponentsException extends GenericServerException {

   private static final long serialVersionUID = -1155461476996636909L;

   public QueryComponentsException(final Throwable cause) {
      // No query details are passed, so the message can only name the service. Diagnosis depends
      // on the chained cause.
      super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_QUERY_COMPONENTS,
            LocalizableMessageKey.VCF_LCM_QUERY_COMPONENTS_RESOLUTION,
            buildArgsMap(
                  "serviceName", GenericServerException.Service.FLEET_BUILD.getName()
            ), cause);
   }

}
