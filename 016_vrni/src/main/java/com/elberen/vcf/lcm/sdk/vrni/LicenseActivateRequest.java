package com.elberen.vcf.lcm.sdk.vrni;

import lombok.Builder;
import lombok.Data;

/**
 * Model class for the license activate request
 *
 */
@Data
@Builder
public class LicenseActivateRequest {
    private String licenseKey;
    /**
     * Sent alongside the license key in the same request.
     */
    private String password;
}
