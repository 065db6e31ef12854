/*
 * Service account read from JSON with its id, name, token-rotation text and owning organization.
 * Unknown JSON fields are dropped at both the account level and the organization level.
 */
package com.elberen.vcf.lcm.sdk.vcfa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * VCFA service account with the organization it belongs to.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VcfaServiceAccount {
    private String id;
    private String name;
    private String tokenRotation;
    private OrgReference org;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrgReference {
        public String id;
        public String name;
    }
}
