package com.elberen.vcf.lcm.sdk.vrni;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Common response of the management APIs: the outcome, a message and, depending on the call, data such as a
 * proxy secret, and the CSRF token of a login.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeneralResponse {
    private boolean status;
    private String message;
    private StatusCode statusCode;
    private String data;
    /**
     * Returned by the login. Later requests send it back in the x-vrni-csrf-token header.
     */
    private String csrfToken;
}
