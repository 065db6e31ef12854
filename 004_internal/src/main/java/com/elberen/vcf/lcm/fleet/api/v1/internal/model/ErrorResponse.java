package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Error body named in the internal API's documentation; the error bodies themselves are written by
 * the error framework, so no member of this class is read or written.
 **/
@Schema(name = "ErrorResponse", description = "Error response")
public class ErrorResponse {
}
