/*
 * Defines the workflow name and a single-field input naming the SDDC LCM instance to refresh.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import java.beans.ConstructorProperties;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.UtilityClass;

@UtilityClass
public class RefreshSddcLcmWorkflow {
    public static final String WORKFLOW_NAME = "REFRESH_SDDC_LCM_WORKFLOW";

    @Data
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"sddcLcmId"})))
    public static class Input {
        UUID sddcLcmId;
    }
}
