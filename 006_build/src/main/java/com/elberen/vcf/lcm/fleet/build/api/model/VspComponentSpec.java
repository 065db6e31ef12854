/*
 * Spec for deploying one VSP component, implementing ComponentSpec. Besides the Lombok builder and
 * constructors, it offers a three-argument constructor and chained setters for deploymentType,
 * componentType and configSpec. A nested VspClusterSpec can describe the cluster that the
 * component goes on.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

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
public class VspComponentSpec implements ComponentSpec {

  private String deploymentType;

  private UUID sddcLcmId;

  private String componentType;

  private String version;

  private String size;

  private ComponentRepository repository;

  private String fqdn;

  private String componentNamespace;

  private Map<String, Object> configSpec;

  private VspClusterSpec vspClusterSpec;

  /**
   * Sets only deploymentType, componentType and version. Every other field stays null until it is
   * set.
   */
  public VspComponentSpec(String deploymentType, String componentType, String version) {
    this.deploymentType = deploymentType;
    this.componentType = componentType;
    this.version = version;
  }

  /**
   * Each chained setter assigns its field and returns this, unlike the void Lombok setters.
   */
  public VspComponentSpec deploymentType(String deploymentType) {
    this.deploymentType = deploymentType;
    return this;
  }

  public VspComponentSpec componentType(String componentType) {
    this.componentType = componentType;
    return this;
  }

  public VspComponentSpec configSpec(Map<String, Object> configSpec) {
    this.configSpec = configSpec;
    return this;
  }
}
