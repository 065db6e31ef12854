/*
 * Carries a restore request: an action type, the RestoreBackupSpec entries to restore and an
 * optional passphrase for decrypting the backups, exposed through the BackupRestoreSpec interface
 * it implements. Jackson maps the three JSON properties through the annotated getters and setters.
 * When Bean Validation runs, it requires actionType and components to be non-null and checks each
 * component entry. Values arrive through fluent setters, plain setters, the two-argument
 * constructor or the one-shot Builder, and equality, hashing and toString use all three fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Components restore specification
 */
@Schema(name = "ComponentsRestoreSpec", description = "Components restore specification")
public class ComponentsRestoreSpec implements BackupRestoreSpec {

  /**
   * Returned by the overridden getActionType, so callers holding only a BackupRestoreSpec reach
   * this value.
   */
  private String actionType;

  @Valid
  private List<@Valid RestoreBackupSpec> components = new ArrayList<>();

  private String encryptionPassphrase;

  public ComponentsRestoreSpec() {
  	super();
  }

  /**
   * Constructor with only required parameters
   */
  public ComponentsRestoreSpec(String actionType, List<@Valid RestoreBackupSpec> components) {
    // Stores the given list reference as is, so a null argument replaces the default empty list
    // with null and later changes to the caller's list show in this object.
    this.actionType = actionType;
    this.components = components;
  }

  public ComponentsRestoreSpec actionType(String actionType) {
    this.actionType = actionType;
    return this;
  }

  /**
   * @return actionType
   */
  @Override
  @NotNull
  @Schema(name = "actionType", requiredMode = Schema.RequiredMode.REQUIRED)
  @JsonProperty("actionType")
  public String getActionType() {
    return actionType;
  }



  public void setActionType(String actionType) {
    this.actionType = actionType;
  }

  public ComponentsRestoreSpec components(List<@Valid RestoreBackupSpec> components) {
    this.components = components;
    return this;
  }

  public ComponentsRestoreSpec addComponentsItem(RestoreBackupSpec componentsItem) {
    // Recreates the list when a setter or constructor left it null, so adding an item never fails
    // on a null list.
    if (this.components == null) {
      this.components = new ArrayList<>();
    }
    this.components.add(componentsItem);
    return this;
  }

  /**
   * Components to restore.
   * @return components
   */
  @NotNull
  @Valid
  @Schema(name = "components", description = "Components to restore.", requiredMode = Schema.RequiredMode.REQUIRED)
  @JsonProperty("components")
  public List<@Valid RestoreBackupSpec> getComponents() {
    return components;
  }

  public void setComponents(List<@Valid RestoreBackupSpec> components) {
    this.components = components;
  }

  public ComponentsRestoreSpec encryptionPassphrase(String encryptionPassphrase) {
    this.encryptionPassphrase = encryptionPassphrase;
    return this;
  }

  /**
   * Passphrase for decrypting the backups.
   * @return encryptionPassphrase
   */
  @Schema(name = "encryptionPassphrase", description = "Passphrase for decrypting the backups.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("encryptionPassphrase")
  public String getEncryptionPassphrase() {
    return encryptionPassphrase;
  }



  public void setEncryptionPassphrase(String encryptionPassphrase) {
    this.encryptionPassphrase = encryptionPassphrase;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so a subclass instance never equals a
    // ComponentsRestoreSpec even when all three fields match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentsRestoreSpec componentsRestoreSpec = (ComponentsRestoreSpec) o;
    return Objects.equals(this.actionType, componentsRestoreSpec.actionType) &&
        Objects.equals(this.components, componentsRestoreSpec.components) &&
        Objects.equals(this.encryptionPassphrase, componentsRestoreSpec.encryptionPassphrase);
  }

  @Override
  public int hashCode() {
    return Objects.hash(actionType, components, encryptionPassphrase);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ComponentsRestoreSpec {\n");
    sb.append("    actionType: ").append(toIndentedString(actionType)).append("\n");
    sb.append("    components: ").append(toIndentedString(components)).append("\n");
    sb.append("    encryptionPassphrase: ").append(toIndentedString(encryptionPassphrase)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Builder for {@link ComponentsRestoreSpec}.
   */
  public static class Builder {
  	private ComponentsRestoreSpec instance;

    public Builder() {
    	this(new ComponentsRestoreSpec());
    }

    protected Builder(ComponentsRestoreSpec instance) {
   	this.instance = instance;
    }

    protected Builder copyOf(ComponentsRestoreSpec value) {
  	// Each setter copies a reference, so the new instance shares the source's components list and
  	// changes to it affect both.
  	this.instance.setActionType(value.actionType);
  	this.instance.setComponents(value.components);
  	this.instance.setEncryptionPassphrase(value.encryptionPassphrase);
  	return this;
    }

    public Builder actionType(String actionType) {
    this.instance.actionType(actionType);
    return this;
    }

    public Builder components(List<@Valid RestoreBackupSpec> components) {
    this.instance.components(components);
    return this;
    }

    public Builder encryptionPassphrase(String encryptionPassphrase) {
    this.instance.encryptionPassphrase(encryptionPassphrase);
    return this;
    }

    /**
     * returns a built ComponentsRestoreSpec instance.
     *
     * The builder is not reusable.
     */
    public ComponentsRestoreSpec build() {
      // The finally block nulls the field after the return value is captured, so build works once;
      // a second call returns null and later builder setters throw NullPointerException.
      try {
        return this.instance;
      } finally {
       	// ensure that this.instance is not reused
        this.instance = null;
      }
    }

    @Override
    public String toString() {
      return getClass() + "=(" + instance + ")";
    }
  }

  /**
   * Create a builder with no initialized field.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Create a builder with a shallow copy of this instance.
   */
  public Builder toBuilder() {
  // Starts from a new empty instance and overwrites all three fields from this one, so the copy
  // differs only in identity, not in the list object it holds.
  Builder builder = new Builder();
  return builder.copyOf(this);
  }


}
