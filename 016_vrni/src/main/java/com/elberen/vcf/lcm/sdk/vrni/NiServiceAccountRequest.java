package com.elberen.vcf.lcm.sdk.vrni;

import lombok.Builder;
import lombok.Data;

/**
 * Request body that creates a service account on the network insight settings API.
 */
@Data
@Builder
public class NiServiceAccountRequest {
    /**
     * Serialized as userId, unlike the username of the login bodies.
     */
    private String userId;
    private String password;
}
