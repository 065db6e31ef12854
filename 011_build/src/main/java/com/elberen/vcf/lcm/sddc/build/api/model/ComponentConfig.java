/*
 * Lets Jackson pick the concrete component configuration class from the "type" property of the
 * JSON object.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Component configuration; the concrete type is chosen by the "type" property.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
    property = "type", visible = true)
@JsonSubTypes({
  // Only this one type name is mapped here, so "type": "VspComponentConfig" is the only value this
  // declaration resolves.
  @JsonSubTypes.Type(value = VspComponentConfig.class, name = "VspComponentConfig")
})
@JsonIgnoreProperties(value = {"type"}, allowSetters = true)
public interface ComponentConfig {

  // The type id stays visible to the subtype, but it is excluded as a plain property on output so
  // the id is not written twice.
  String getType();
}
