/*
 * Reports a failure to fetch task details from Ops for a task id as a 500 error, tagged with the
 * FLEET_BUILD service name.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

public class GetTaskDetailsFromOpsException extends GenericServerException {

   private static final long serialVersionUID = 1988324065031611146L;

   public GetTaskDetailsFromOpsException(final String taskId) {
      // The task id is stored under "id", the same name the registration-task exception uses. No
      // cause is kept, so any underlying error is not carried.
      super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_GET_TASK_DETAILS_FROM_OPS,
            LocalizableMessageKey.VCF_LCM_GET_TASK_DETAILS_FROM_OPS_RESOLUTION,
            buildArgsMap(
                  "id", taskId,
                  "serviceName", GenericServerException.Service.FLEET_BUILD.getName()
            ), null);
   }

}
