/*
 * Polymorphic request body for a backup or a restore; Jackson reads actionType to pick the
 * concrete class.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * actionType must equal a subtype name exactly, for example "ComponentsRestoreSpec". Because
 * visible=true, that value is also bound into the subclass field, and serialization writes it back
 * from there.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "actionType",
    visible = true)
@JsonSubTypes({
  @JsonSubTypes.Type(value = ComponentsBackupSpec.class, name = "ComponentsBackupSpec"),
  @JsonSubTypes.Type(value = ComponentsRestoreSpec.class, name = "ComponentsRestoreSpec")
})
public interface BackupRestoreSpec {

  String getActionType();
}
