/*
 * Holds only the workflow name constant and the Input that carries a ConfigSpec. Lombok's
 * UtilityClass makes the outer class final and stops it from being instantiated.
 */
package com.elberen.vcf.lcm.fleet.build.workflow;

import com.elberen.vcf.lcm.fleet.build.api.model.ConfigSpec;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.UtilityClass;

@UtilityClass
public class ConfigureFleetBuildLcmWorkflow {
	public static final String WORKFLOW_NAME = "CONFIGURE_FLEET_BUILD_LCM_WORKFLOW";

	@AllArgsConstructor(access = AccessLevel.PACKAGE)
	@Builder
	@Data
	public static class Input {
		ConfigSpec configSpec;
	}
}
