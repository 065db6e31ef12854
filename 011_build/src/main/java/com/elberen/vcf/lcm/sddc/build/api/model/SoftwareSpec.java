package com.elberen.vcf.lcm.sddc.build.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Desired software of a component.
 */
@Schema(name = "SoftwareSpec", description = "Desired software of a component")
public class SoftwareSpec {
}
