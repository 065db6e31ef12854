package com.elberen.vcf.lcm.sdk.vcfa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Stored Fleet Depot Service entity in VCFA, with its resolution state.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VcfaFdsEntity {
    private String id;
    /**
     * Plain text instead of EntityState, so a state not in that enum does not fail parsing.
     */
    private String entityState;
    private VcfaEntity entity;
}
