/*
 * Polymorphic update body that mirrors ComponentConfig; each subtype name carries a Spec suffix.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A body with type "OvaComponentConfigSpec" becomes an OvaComponentConfigSpec. Since visible is
 * true, the same string is kept in its type field.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type",
    visible = true)
@JsonSubTypes({
  @JsonSubTypes.Type(value = OvaComponentConfigSpec.class, name = "OvaComponentConfigSpec"),
  @JsonSubTypes.Type(value = VspClusterConfigSpec.class, name = "VspClusterConfigSpec"),
  @JsonSubTypes.Type(value = VspComponentConfigSpec.class, name = "VspComponentConfigSpec")
})
public interface ComponentConfigUpdateSpec {

  String getType();
}
