/*
 * Reports sizing for one component type. It gives the instance count and its bounds, per-instance
 * cores, memory and storage, and ipCount with its recommended value and limit.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class ComponentResourceRequirements {

  private String componentType;

  private DeploymentTypeEnum deploymentType;

  private Integer numberOfInstances;

  private Integer numberOfCores;

  private Double memory;

  private Long storage;

  private Integer minInstances;

  private Integer maxInstances;

  private String workerNodeRequirement;

  private Integer ipCount;

  private Integer ipCountRecommended;

  private Integer ipCountLimit;

  public enum DeploymentTypeEnum {
    OVA, VSP
  }
}
