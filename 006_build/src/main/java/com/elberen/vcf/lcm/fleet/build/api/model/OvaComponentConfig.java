/*
 * Configuration read model, selected when type is "OvaComponentConfig". It holds a size, a
 * VcenterPlacement, DNS and NTP server lists and a nullable ceip flag.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class OvaComponentConfig implements ComponentConfig {

  private String type;

  private String size;

  private VcenterPlacement placement;

  private List<String> dnsServers;

  private List<String> ntpServers;

  private Boolean ceip;
}
