package com.elberen.vcf.lcm.sddc.build.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Fleet LCM known to the SDDC LCM.
 */
@Schema(name = "FleetLcm", description = "Fleet LCM known to the SDDC LCM")
public class FleetLcm {
}
