package com.elberen.vcf.lcm.sdk.vrni;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Response of the network insight token API.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class NIAuthTokenResponse {
    private String token;
    /**
     * Boxed, so a response without expiry leaves null, not 0.
     */
    private Long expiry;
}
