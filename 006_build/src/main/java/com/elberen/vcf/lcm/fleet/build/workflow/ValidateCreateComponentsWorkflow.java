/*
 * Holds the workflow name and the input type for validating component creation. `Input` wraps the
 * component specs to check, with builder, accessors, equality and string form generated by Lombok.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.UtilityClass;

@UtilityClass
public class ValidateCreateComponentsWorkflow {

    public static final String WORKFLOW_NAME = "VALIDATE_CREATE_COMPONENTS_WORKFLOW";

    @Builder
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    public static class Input {
        ComponentSpecs componentSpecs;
    }
}
