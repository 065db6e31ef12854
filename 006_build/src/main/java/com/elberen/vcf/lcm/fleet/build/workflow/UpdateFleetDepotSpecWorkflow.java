/*
 * Holds the fixed workflow name and the input shape for a fleet depot settings update. The input
 * pairs the target's sddcLcmId UUID with an SddcLcmUpdateSpec. As a Lombok utility class, the
 * outer type cannot be instantiated and only exposes these static members.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmUpdateSpec;

import java.beans.ConstructorProperties;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.UtilityClass;

@UtilityClass
public final class UpdateFleetDepotSpecWorkflow {

    public static final String WORKFLOW_NAME = "UPDATE_FLEET_DEPOT_SPEC_WORKFLOW";

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    @AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties(value = {"sddcLcmId", "sddcLcmUpdateSpec"})))
    @Builder
    public static class Input {
        UUID sddcLcmId;

        SddcLcmUpdateSpec sddcLcmUpdateSpec;
    }
}
