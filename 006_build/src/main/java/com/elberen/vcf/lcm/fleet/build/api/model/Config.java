/*
 * Service configuration as read back: id, deployment flavor, version, a ServiceStatus and a
 * VspCluster that may be null.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class Config {

  private UUID id;

  private String deploymentFlavor;

  private String version;

  private ServiceStatus status;

  private VspCluster vspCluster;
}
