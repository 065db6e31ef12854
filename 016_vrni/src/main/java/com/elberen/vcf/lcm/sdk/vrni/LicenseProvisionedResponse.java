/*
 * Holds the outcome of a license provisioning call: a success flag, message and status code, plus
 * nested license details kept as plain strings.
 */
package com.elberen.vcf.lcm.sdk.vrni;

import lombok.Builder;

@lombok.Data
@Builder
public class LicenseProvisionedResponse {
    private boolean status;
    private String message;
    private StatusCode statusCode;
    private Data data;

    @lombok.Data
    @Builder
    public static class Data {
        private String expiryDate;
        private String deploymentType;
        private String licenseMode;
        private String expired;
    }

}
