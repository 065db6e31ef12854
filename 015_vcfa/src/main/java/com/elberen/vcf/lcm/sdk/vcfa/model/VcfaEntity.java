package com.elberen.vcf.lcm.sdk.vcfa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

/**
 * Entity of a VCFA defined entity type; compared by value to see if a stored one is up to date.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VcfaEntity {
    private String name;
    private String type;
    private String key;
    private List<Node> nodes;

    public enum EntityState {
        PRE_CREATED, RESOLVED, RESOLUTION_ERROR
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Node {
        private String name;
        private List<Address> addresses;
        private List<String> certificates;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Address {
        private String type;
        private String value;
    }
}
