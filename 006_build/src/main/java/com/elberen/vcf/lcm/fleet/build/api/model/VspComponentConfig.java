/*
 * Current settings of one VSP component, implementing ComponentConfig: type, size, volumes, a ceip
 * flag, and a free-form configSpec map of component-specific values.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class VspComponentConfig implements ComponentConfig {

  private String type;

  private String size;

  private List<VspVolume> volumes;

  private Map<String, Object> configSpec;

  private Boolean ceip;
}
