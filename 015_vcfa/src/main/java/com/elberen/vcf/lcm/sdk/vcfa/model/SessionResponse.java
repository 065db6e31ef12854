package com.elberen.vcf.lcm.sdk.vcfa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Provider session; only the user of the session is read.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionResponse {
    /**
     * Stays null when the response has no user.
     */
    private EntityReference user;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EntityReference {
        private String id;
        private String name;
    }
}
