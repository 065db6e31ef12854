/*
 * Polymorphic read model of a component's configuration, resolved by its type property into one of
 * three classes.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * type must equal one of the subtype names exactly. An unknown value makes Jackson fail by
 * default, and a new subclass needs its own entry below.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type",
    visible = true)
@JsonSubTypes({
  @JsonSubTypes.Type(value = OvaComponentConfig.class, name = "OvaComponentConfig"),
  @JsonSubTypes.Type(value = VspClusterConfig.class, name = "VspClusterConfig"),
  @JsonSubTypes.Type(value = VspComponentConfig.class, name = "VspComponentConfig")
})
public interface ComponentConfig {

  String getType();
}
