package com.elberen.vcf.lcm.sdk.vrni;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;
import lombok.Data;

/**
 * Request body of the internal license activation of the platform appliance.
 */
@Data
@Builder
public class LicenseActivateInternalRequest {
    private String username;
    private String password;
    /**
     * Lombok names the getter isProvisioned(), which Jackson would read as provisioned; this keeps
     * the key isProvisioned.
     */
    @JsonProperty("isProvisioned")
    private boolean isProvisioned;
}
