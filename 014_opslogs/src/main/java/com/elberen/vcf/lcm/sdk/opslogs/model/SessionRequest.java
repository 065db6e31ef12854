package com.elberen.vcf.lcm.sdk.opslogs.model;

import lombok.Builder;
import lombok.Data;

/**
 * Login body: the credentials and the authentication provider that checks them.
 */
@Data
@Builder
public class SessionRequest {
    /**
     * The factory test matches the login body text exactly, keys in this field order.
     */
    String username;
    String password;
    String provider;
}
