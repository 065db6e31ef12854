package com.elberen.vcf.lcm.fleet.api.v1.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * VspClusterIPv4Pool; no member of it is read or written by the project's code.
 **/
@Schema(name = "VspClusterIPv4Pool")
public class VspClusterIPv4Pool {
}
