/*
 * Reports a component registration task in Ops that failed, using the 500 code with the task id
 * and this service's name as arguments. It also keeps a flag telling callers whether the failure
 * arose in the registration flow.
 */
package com.elberen.vcf.lcm.fleet.build.exception;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.lcm.build.common.exception.GenericServerException;
import com.elberen.vcf.lcm.errorframework.model.ErrorCode;

import lombok.Getter;

public class ComponentRegistrationTaskInOpsException extends GenericServerException {

   private static final long serialVersionUID = -940932146072063165L;

   /**
    * A boxed Boolean, so it may hold null as well as true or false. It is read through the Lombok
    * getter and never enters the message arguments.
    */
   @Getter
   private final Boolean isRegistrationFlow;

   public ComponentRegistrationTaskInOpsException(final String taskId,
         final Boolean isRegistrationFlow) {
      super(ErrorCode.VCF_LCM_500_INTERNAL_SERVER_ERROR,
            LocalizableMessageKey.VCF_LCM_COMPONENT_REGISTRATION_TASK_IN_OPS,
            LocalizableMessageKey.VCF_LCM_COMPONENT_REGISTRATION_TASK_IN_OPS_RESOLUTION,
            buildArgsMap(
                  "id", taskId,
                  "serviceName", GenericServerException.Service.FLEET_BUILD.getName()
            ), null);
      // Assigned after super because Java requires the superclass constructor to run first.
      this.isRegistrationFlow = isRegistrationFlow;
   }
}
