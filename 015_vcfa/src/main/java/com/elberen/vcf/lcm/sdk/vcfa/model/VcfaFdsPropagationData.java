package com.elberen.vcf.lcm.sdk.vcfa.model;

import lombok.Data;

/**
 * Body that creates or replaces the Fleet Depot Service entity in VCFA.
 */
@Data
public class VcfaFdsPropagationData {
    /**
     * propagateFdsData rejects a null body with VcfaClientException. An instance with only these
     * fields unset gets past that check.
     */
    private String name;
    private VcfaEntity entity;
}
