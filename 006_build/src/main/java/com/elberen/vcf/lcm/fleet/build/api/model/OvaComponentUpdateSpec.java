/*
 * Update request with the same fields as OvaComponentSpec but registered under
 * ComponentUpdateSpec, so deploymentType must read "OvaComponentUpdateSpec" instead.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class OvaComponentUpdateSpec implements ComponentUpdateSpec {

  private String deploymentType;

  private UUID sddcLcmId;

  private String componentType;

  private List<OvaNodeSpec> nodeSpecs;

  private Map<String, Object> configSpec;
}
