/*
 * Declares the name and input payload of the workflow that imports legacy components for one
 * SddcLcm.
 */
package com.elberen.vcf.lcm.fleet.build.ops.workflow;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.ops.model.LegacyComponentMetadata;

import java.beans.ConstructorProperties;
import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.UtilityClass;

@UtilityClass
public class ImportLegacyComponentsWorkflow {

    public static final String WORKFLOW_NAME = "IMPORT_LEGACY_COMPONENTS_WORKFLOW";

    @Data
    @Builder
    @AllArgsConstructor(access = lombok.AccessLevel.PACKAGE, onConstructor_ = @ConstructorProperties({"sddcLcmId",
            "componentSpecs",
            "legacyComponentsMetadata"}))
    public static class Input {
        UUID sddcLcmId;
        ComponentSpecs componentSpecs;
        List<LegacyComponentMetadata> legacyComponentsMetadata;
    }
}
