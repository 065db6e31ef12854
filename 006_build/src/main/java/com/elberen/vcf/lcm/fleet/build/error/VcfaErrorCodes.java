/*
 * Holds two ErrorCode constants for a software depot data propagation task whose monitoring failed
 * or timed out, plus the message bundle name declared alongside them.
 */
package com.elberen.vcf.lcm.fleet.build.error;

import com.elberen.vcf.lcm.sddc.build.plugins.common.model.ErrorCode;

public enum VcfaErrorCodes implements ErrorCode {
   VCFA_PROPAGATE_SOFTWARE_DEPOT_DATA_TASK_MONITORING_FAILED,
   VCFA_PROPAGATE_SOFTWARE_DEPOT_DATA_TASK_TIMED_OUT;

   public static final String BUNDLE_NAME =
      "com.elberen.vcf.lcm.fleet.build.error.vcfa.errors.messages";
}
