/*
 * Holds the name and data types of the SDDC component-install workflow without being a workflow
 * itself. Lombok's UtilityClass prevents instantiation. Input names the target SDDC LCM and the
 * component specs, and Output carries an ops endpoint.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;

import java.util.UUID;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.UtilityClass;

/**
 * Install SDDC components orchestrated workflow.
 */
@UtilityClass
public class InstallSddcComponentsWorkflow {

    public static final String WORKFLOW_NAME = "INSTALL_SDDC_COMPONENTS_WORKFLOW";

    @Data
    @Builder
    public static class Input {
        UUID sddcLcmId;
        ComponentSpecs componentSpecs;
    }

    @Data
    @Builder
    public static class Output {
        RemoteEndpoint opsEndpoint;
    }
}
