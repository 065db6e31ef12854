package com.elberen.vcf.lcm.sddc.build.internal.api.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Error response.
 */
@Schema(name = "ErrorResponse", description = "Error response")
public class ErrorResponse {
}
