/*
 * Holds the workflow name and the input type for validating a component configuration update.
 * `Input` pairs the target component's UUID with the config update spec, with builder, accessors
 * and equality generated by Lombok.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentConfigUpdateSpec;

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
public class ValidateUpdateComponentConfigWorkflow {

    public static final String WORKFLOW_NAME = "VALIDATE_UPDATE_COMPONENT_CONFIG_WORKFLOW";

    @Builder
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    public static class Input {
        UUID componentId;
        ComponentConfigUpdateSpec componentConfigUpdateSpec;
    }
}
