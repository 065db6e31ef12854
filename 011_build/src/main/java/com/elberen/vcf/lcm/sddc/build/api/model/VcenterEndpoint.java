package com.elberen.vcf.lcm.sddc.build.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Endpoint of the vCenter.
 */
@Schema(name = "VcenterEndpoint", description = "Endpoint of the vCenter")
public class VcenterEndpoint {
}
