package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Component specification; the concrete type is chosen by the "deploymentType" property.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
    property = "deploymentType", visible = true)
@JsonSubTypes({
  // Each name here must match the "deploymentType" value sent on the wire; the property stays
  // visible so the chosen subtype can still read it after type resolution.
  @JsonSubTypes.Type(value = VspClusterSpec.class,
    name = "VspClusterSpec"),
  @JsonSubTypes.Type(value = VspComponentSpec.class,
  name = "VspComponentSpec"),
  @JsonSubTypes.Type(value = ComponentImportSpec.class,
  name = "ComponentImportSpec"),
  @JsonSubTypes.Type(value = OvaComponentSpec.class,
  name = "OvaComponentSpec")  
})

@JsonIgnoreProperties(value = {"deploymentType"}, allowSetters = true)
public interface ComponentSpec {

  /**
   * Type of the component being deployed
   *
   * @return deploymentType
   **/
  public String getDeploymentType();



}
