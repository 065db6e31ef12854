/*
 * Polymorphic create request for a component, with four registered subtypes: import, OVA
 * component, VSP cluster and VSP component specs.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Dispatch reads deploymentType, so its value is a class name such as "OvaComponentSpec", not a
 * value like "OVA" from Component.DeploymentTypeEnum.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "deploymentType",
    visible = true)
@JsonSubTypes({
  @JsonSubTypes.Type(value = ComponentImportSpec.class, name = "ComponentImportSpec"),
  @JsonSubTypes.Type(value = OvaComponentSpec.class, name = "OvaComponentSpec"),
  @JsonSubTypes.Type(value = VspClusterSpec.class, name = "VspClusterSpec"),
  @JsonSubTypes.Type(value = VspComponentSpec.class, name = "VspComponentSpec")
})
public interface ComponentSpec {

  String getDeploymentType();
}
