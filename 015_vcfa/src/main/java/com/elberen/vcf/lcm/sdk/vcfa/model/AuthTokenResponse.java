/*
 * Maps the snake_case JSON fields of the token endpoint's response onto Java fields;
 * VcfaClientFactory reads only accessToken.
 */
package com.elberen.vcf.lcm.sdk.vcfa.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class AuthTokenResponse {
    @JsonProperty("access_token")
    private String accessToken;

    @JsonProperty("token_type")
    private String tokenType;

    @JsonProperty("expires_in")
    private Integer expiresIn;

    @JsonProperty("grant_type")
    private String grantType;
}
