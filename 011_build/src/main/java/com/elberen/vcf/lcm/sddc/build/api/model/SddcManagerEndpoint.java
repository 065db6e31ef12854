package com.elberen.vcf.lcm.sddc.build.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Endpoint of the SDDC manager.
 */
@Schema(name = "SddcManagerEndpoint", description = "Endpoint of the SDDC manager")
public class SddcManagerEndpoint {
}
