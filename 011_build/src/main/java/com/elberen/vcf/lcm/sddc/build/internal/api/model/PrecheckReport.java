package com.elberen.vcf.lcm.sddc.build.internal.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Report of a precheck run.
 */
@Schema(name = "PrecheckReport", description = "Report of a precheck run")
public class PrecheckReport {
}
