package com.elberen.vcf.lcm.sdk.vrni;

import lombok.Builder;
import lombok.Data;

/**
 * Request body of the login that returns the CSRF token and session cookies.
 */
@Data
@Builder
public class AuthTokenRequest {
    /**
     * The service test matches this body exactly, username before password.
     */
    private String username;
    private String password;
}
