package com.elberen.vcf.lcm.sddc.build.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Depot that a component upgrade uses.
 */
@Schema(name = "DepotSpec", description = "Depot that a component upgrade uses")
public class DepotSpec {
}
