/*
 * Holds the SDDC Manager endpoint list that VCFA returns, ignoring any other JSON fields.
 */
package com.elberen.vcf.lcm.sdk.vcfa.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VcfaSddcManagerEndpointsResponse {
    private List<VcfaSddcManagerEndpoint> values;
}
