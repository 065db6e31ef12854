package com.elberen.vcf.lcm.sddc.build.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Version of a component in a depot.
 */
@Schema(name = "ComponentVersionSpec", description = "Version of a component in a depot")
public class ComponentVersionSpec {
}
