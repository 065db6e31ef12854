/*
 * Carries a backup or restore payload whose concrete class Jackson picks from the actionType
 * property: "ComponentsBackupSpec" maps to ComponentsBackupSpec and "ComponentsRestoreSpec" to
 * ComponentsRestoreSpec. The fields hold the action type, a list of component ids, a list of
 * RestoreBackupSpec entries and an optional passphrase. The two lists start empty, and the
 * add…Item methods recreate either list if a setter left it null, so items can be appended after
 * any setter call.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Backup and restore spec, resolved to a subtype by its actionType
 **/
@JsonPropertyOrder({
  // Fixes the output key order: actionType, componentIds, components, then encryptionPassphrase.
  BackupRestoreSpec.JSON_PROPERTY_ACTION_TYPE,
  BackupRestoreSpec.JSON_PROPERTY_COMPONENT_IDS,
  BackupRestoreSpec.JSON_PROPERTY_COMPONENTS,
  BackupRestoreSpec.JSON_PROPERTY_ENCRYPTION_PASSPHRASE
})
@JsonTypeInfo(
  use = JsonTypeInfo.Id.NAME,
  include = JsonTypeInfo.As.PROPERTY,
  property = "actionType",
  visible = true
)
@JsonSubTypes({
  // With visible = true, the type id read from actionType is also passed on to setActionType. For
  // example, {"actionType":"ComponentsRestoreSpec"} yields a ComponentsRestoreSpec whose
  // getActionType() returns that same string.
  @JsonSubTypes.Type(value = ComponentsBackupSpec.class, name = "ComponentsBackupSpec"),
  @JsonSubTypes.Type(value = ComponentsRestoreSpec.class, name = "ComponentsRestoreSpec"),
})
@JsonIgnoreProperties(value = {"actionType"}, allowSetters = true)
public class BackupRestoreSpec {

  // The class-level ignore with allowSetters stops actionType being written through the getter
  // while still letting JSON set it. On output, the key comes from the type id Jackson writes for
  // the runtime class.
  public static final String JSON_PROPERTY_ACTION_TYPE = "actionType";
  private String actionType;

  public static final String JSON_PROPERTY_COMPONENT_IDS = "componentIds";
  // Starts as an empty list; with Include.ALWAYS on the getter, a new instance still writes
  // "componentIds": [] instead of dropping the key.
  private List<String> componentIds = new ArrayList<>();

  public static final String JSON_PROPERTY_COMPONENTS = "components";
  private List<RestoreBackupSpec> components = new ArrayList<>();

  public static final String JSON_PROPERTY_ENCRYPTION_PASSPHRASE = "encryptionPassphrase";
  private String encryptionPassphrase;


  // Jackson creates instances through this constructor before applying setters; both lists already
  // exist at this point.
  public BackupRestoreSpec() { 
  }

  public BackupRestoreSpec actionType(String actionType) {
    
    this.actionType = actionType;
    return this;
  }

   /**
   * Get actionType
   * @return actionType
  **/
  @Nonnull
  @JsonProperty(JSON_PROPERTY_ACTION_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getActionType() {
    return actionType;
  }


  @JsonProperty(JSON_PROPERTY_ACTION_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setActionType(String actionType) {
    this.actionType = actionType;
  }

  // Stores the caller's list itself rather than a copy, so later changes to that list show up in
  // this spec.
  public BackupRestoreSpec componentIds(List<String> componentIds) {
    
    this.componentIds = componentIds;
    return this;
  }

  public BackupRestoreSpec addComponentIdsItem(String componentIdsItem) {
    // Covers a list set to null through componentIds(null) or setComponentIds(null): a new list is
    // created before the item is added.
    if (this.componentIds == null) {
      this.componentIds = new ArrayList<>();
    }
    this.componentIds.add(componentIdsItem);
    return this;
  }

   /**
   * Get componentIds
   * @return componentIds
  **/
  @Nonnull
  @JsonProperty(JSON_PROPERTY_COMPONENT_IDS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<String> getComponentIds() {
    return componentIds;
  }


  // Include.ALWAYS means a null list is written as an explicit JSON null rather than omitted.
  @JsonProperty(JSON_PROPERTY_COMPONENT_IDS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setComponentIds(List<String> componentIds) {
    this.componentIds = componentIds;
  }

  public BackupRestoreSpec components(List<RestoreBackupSpec> components) {
    
    this.components = components;
    return this;
  }

  public BackupRestoreSpec addComponentsItem(RestoreBackupSpec componentsItem) {
    // Same recovery as for componentIds: a null list is replaced by a new empty one before adding.
    if (this.components == null) {
      this.components = new ArrayList<>();
    }
    this.components.add(componentsItem);
    return this;
  }

   /**
   * Get components
   * @return components
  **/
  @Nonnull
  @JsonProperty(JSON_PROPERTY_COMPONENTS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<RestoreBackupSpec> getComponents() {
    return components;
  }


  @JsonProperty(JSON_PROPERTY_COMPONENTS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setComponents(List<RestoreBackupSpec> components) {
    this.components = components;
  }

  public BackupRestoreSpec encryptionPassphrase(String encryptionPassphrase) {
    
    this.encryptionPassphrase = encryptionPassphrase;
    return this;
  }

   /**
   * The encryption passphrase
   * @return encryptionPassphrase
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_ENCRYPTION_PASSPHRASE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getEncryptionPassphrase() {
    return encryptionPassphrase;
  }


  // Unlike the other three properties, which are always written, this one leaves the inclusion of
  // a null passphrase to the default settings.
  @JsonProperty(JSON_PROPERTY_ENCRYPTION_PASSPHRASE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setEncryptionPassphrase(String encryptionPassphrase) {
    this.encryptionPassphrase = encryptionPassphrase;
  }


  /**
   * Return true if this BackupRestoreSpec object is equal to o.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Exact class comparison means this method never reports a plain BackupRestoreSpec equal to a
    // subtype instance, even with identical fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BackupRestoreSpec backupRestoreSpec = (BackupRestoreSpec) o;
    // The lists are compared in order, so componentIds [a, b] and [b, a] make two specs unequal.
    return Objects.equals(this.actionType, backupRestoreSpec.actionType) &&
        Objects.equals(this.componentIds, backupRestoreSpec.componentIds) &&
        Objects.equals(this.components, backupRestoreSpec.components) &&
        Objects.equals(this.encryptionPassphrase, backupRestoreSpec.encryptionPassphrase);
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal specs share a hash code; the lists contribute
    // through their own element-based hashes.
    return Objects.hash(actionType, componentIds, components, encryptionPassphrase);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BackupRestoreSpec {\n");
    sb.append("    actionType: ").append(toIndentedString(actionType)).append("\n");
    sb.append("    componentIds: ").append(toIndentedString(componentIds)).append("\n");
    // The list's own text form brackets its entries, and toIndentedString then pushes any
    // multi-line entries one level deeper.
    sb.append("    components: ").append(toIndentedString(components)).append("\n");
    sb.append("    encryptionPassphrase: ").append(toIndentedString(encryptionPassphrase)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Every line after the first gains four leading spaces, so nested output lines up under its
    // field name.
    return o.toString().replace("\n", "\n    ");
  }

}
