package com.elberen.vcf.lcm.sddc.build.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Endpoint of the fleet LCM.
 */
@Schema(name = "FleetLcmEndpoint", description = "Endpoint of the fleet LCM")
public class FleetLcmEndpoint {
}
