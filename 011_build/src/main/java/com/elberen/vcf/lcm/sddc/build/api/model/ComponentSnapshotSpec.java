/*
 * Lets Jackson pick the concrete snapshot specification class from the JSON object's "actionType"
 * property.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Component snapshot specification; the concrete type is chosen by the "actionType" property.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
    property = "actionType", visible = true)
@JsonSubTypes({
  // The only name mapped here; it selects ComponentSnapshotCreateSpec.
  @JsonSubTypes.Type(value = ComponentSnapshotCreateSpec.class, name = "ComponentSnapshotCreateSpec")
})
@JsonIgnoreProperties(value = {"actionType"}, allowSetters = true)
public interface ComponentSnapshotSpec {

  // Readable on the subtype because the id is visible, yet excluded from output as a plain
  // property.
  String getActionType();
}
