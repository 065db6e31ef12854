package com.elberen.vcf.lcm.sdk.vrni;

import lombok.Builder;

/**
 * Model class for appliance status in the cluster
 *
 */
@lombok.Data
@Builder
public class ApplianceStatus {
    private boolean status;
    private String message;
    private StatusCode statusCode;
    private Data data;

    /**
     * Named Data, so the class annotation is written in full as lombok.Data to avoid clashing with
     * this nested type.
     */
    @lombok.Data
    @Builder
    public static class Data {
        //whether the appliance is initialized or not
        private boolean initialized;
    }
}
