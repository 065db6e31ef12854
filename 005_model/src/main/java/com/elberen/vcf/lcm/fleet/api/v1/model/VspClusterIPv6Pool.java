package com.elberen.vcf.lcm.fleet.api.v1.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * VspClusterIPv6Pool; no member of it is read or written by the project's code.
 **/
@Schema(name = "VspClusterIPv6Pool")
public class VspClusterIPv6Pool {
}
