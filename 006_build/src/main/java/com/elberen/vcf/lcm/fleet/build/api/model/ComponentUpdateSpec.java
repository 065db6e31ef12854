/*
 * Polymorphic update request whose only registered subtype is OvaComponentUpdateSpec.
 * deploymentType must therefore be "OvaComponentUpdateSpec" for any body to deserialize.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "deploymentType",
    visible = true)
@JsonSubTypes({
  @JsonSubTypes.Type(value = OvaComponentUpdateSpec.class, name = "OvaComponentUpdateSpec")
})
public interface ComponentUpdateSpec {

  String getDeploymentType();
}
