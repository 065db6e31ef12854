/*
 * Lombok-built result holding a success flag, a status code and a nested telemetry status string.
 */
package com.elberen.vcf.lcm.sdk.vrni;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class PoliciesResponse {
    private boolean status;
    private StatusCode statusCode;
    private Policies policies;

    @Data
    @Builder
    public static class Policies {
        String telemetryStatus;
    }
}
