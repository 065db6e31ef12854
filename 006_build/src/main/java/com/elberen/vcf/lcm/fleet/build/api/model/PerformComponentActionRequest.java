package com.elberen.vcf.lcm.fleet.build.api.model;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of a component action request; the action itself is a query parameter.
 */
@Data
@NoArgsConstructor
public class PerformComponentActionRequest {
}
