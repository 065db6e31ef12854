package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * Backup or restore specification; the concrete type is chosen by the "actionType" property.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY,
    property = "actionType", visible = true)
@JsonSubTypes({
  // Only this name is registered, so any other actionType value cannot be resolved to a type when
  // reading.
  @JsonSubTypes.Type(value = ComponentsRestoreSpec.class, name = "ComponentsRestoreSpec")
})
@JsonIgnoreProperties(value = {"actionType"}, allowSetters = true)
public interface BackupRestoreSpec {

  String getActionType();
}
