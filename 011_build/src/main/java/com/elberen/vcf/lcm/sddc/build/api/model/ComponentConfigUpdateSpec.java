package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Component configuration update specification; the concrete type is chosen by the "type" property.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
    property = "type", visible = true)
@JsonSubTypes({
  // Only "VspClusterConfigSpec" resolves; any other type value cannot be mapped when reading.
  @JsonSubTypes.Type(value = VspClusterConfigSpec.class, name = "VspClusterConfigSpec")
})
@JsonIgnoreProperties(value = {"type"}, allowSetters = true)
public interface ComponentConfigUpdateSpec {

  String getType();
}
