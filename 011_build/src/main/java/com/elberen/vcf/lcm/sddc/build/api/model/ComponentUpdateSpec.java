package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Component update specification; the concrete type is chosen by the "deploymentType" property.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
    property = "deploymentType", visible = true)
@JsonSubTypes({
  // Only "OvaComponentUpdateSpec" is accepted as the "deploymentType" value; any other name fails
  // type resolution.
  @JsonSubTypes.Type(value = OvaComponentUpdateSpec.class,
  name = "OvaComponentUpdateSpec")
})
@JsonIgnoreProperties(value = {"deploymentType"}, allowSetters = true)
public interface ComponentUpdateSpec {

  /**
   * Type of the component being deployed
   *
   * @return deploymentType
   **/
  public String getDeploymentType();


}
