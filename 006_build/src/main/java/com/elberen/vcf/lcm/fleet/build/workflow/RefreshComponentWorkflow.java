/*
 * Defines the workflow name and the input payload for refreshing one component; only the constant
 * and Input live here, with no workflow object built around them.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import java.beans.ConstructorProperties;
import java.util.Map;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.UtilityClass;

@UtilityClass
public class RefreshComponentWorkflow {
    public static final String WORKFLOW_NAME = "REFRESH_COMPONENT_WORKFLOW";

    @Data
    @Builder
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"componentId", "sddcLcmId", "componentType", "configSpec"})))
    public static class Input {
        UUID componentId;
        UUID sddcLcmId;
        String componentType;
        Map<String, Object> configSpec;
    }
}
