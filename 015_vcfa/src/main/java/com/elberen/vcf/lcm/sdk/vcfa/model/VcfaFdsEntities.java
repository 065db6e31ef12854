package com.elberen.vcf.lcm.sdk.vcfa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * VCFA Fleet Depot Service entities object.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class VcfaFdsEntities extends PageOfItems<VcfaFdsEntity> {

}
