package com.elberen.vcf.lcm.sddc.build.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Results of one group of prechecks.
 */
@Schema(name = "PrecheckGroup", description = "Results of one group of prechecks")
public class PrecheckGroup {
}
