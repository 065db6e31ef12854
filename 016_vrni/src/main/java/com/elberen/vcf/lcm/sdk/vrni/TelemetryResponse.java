/*
 * Call result with a success flag, message, status code and a boolean data value.
 */
package com.elberen.vcf.lcm.sdk.vrni;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class TelemetryResponse {
    private boolean status;
    private String message;
    private StatusCode statusCode;
    private boolean data;

}
