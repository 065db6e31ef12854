package com.elberen.vcf.lcm.sddc.build.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * SDDC manager known to the SDDC LCM.
 */
@Schema(name = "SddcManager", description = "SDDC manager known to the SDDC LCM")
public class SddcManager {
}
