/*
 * Jackson-bound bean for an endpoint's name, host, credentials, certificate and version; unknown
 * JSON fields are ignored, and Lombok generates the accessors.
 */
package com.elberen.vcf.lcm.sdk.vcfa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * SDDC Manager endpoint as configured in VCFA.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VcfaSddcManagerEndpoint {
    private String name;
    private String hostName;
    private String username;
    private String password;
    private String certificate;
    private String version;
}
