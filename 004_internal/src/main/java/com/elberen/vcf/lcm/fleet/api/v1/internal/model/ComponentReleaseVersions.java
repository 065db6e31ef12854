/*
 * Lists the release versions known for one component type, along with its display name, for JSON
 * exchange; versions are plain strings. Fields can be set by setters, fluent methods or a one-shot
 * Builder, and equals, hashCode and toString cover type, publicName and versions.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Component versions for a release
 */
@Schema(name = "ComponentReleaseVersions", description = "Component versions for a release")

public class ComponentReleaseVersions {

  /**
   * No field is required; a no-arg instance has null type and publicName and an empty versions
   * list.
   */
  private ComponentType type;

  private String publicName;

  @Valid
  private List<String> versions = new ArrayList<>();

  public ComponentReleaseVersions type(ComponentType type) {
    this.type = type;
    return this;
  }

  /**
   * Get type
   * @return type
   */
  @Valid 
  @Schema(name = "type", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("type")
  public ComponentType getType() {
    return type;
  }

  public void setType(ComponentType type) {
    this.type = type;
  }

  public ComponentReleaseVersions publicName(String publicName) {
    this.publicName = publicName;
    return this;
  }

  /**
   * Public display name for the component
   * @return publicName
   */
  
  @Schema(name = "publicName", description = "Public display name for the component", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("publicName")
  public String getPublicName() {
    return publicName;
  }

  public void setPublicName(String publicName) {
    this.publicName = publicName;
  }

  public ComponentReleaseVersions versions(List<String> versions) {
    // Stores the caller's list itself, so later changes the caller makes to it show up here.
    this.versions = versions;
    return this;
  }

  public ComponentReleaseVersions addVersionsItem(String versionsItem) {
    // Appends at the end without sorting, so the descending order described for this field holds
    // only if callers add versions newest first, e.g. "2.1" before "2.0".
    if (this.versions == null) {
      this.versions = new ArrayList<>();
    }
    this.versions.add(versionsItem);
    return this;
  }

  /**
   * List of component releases sorted by the versions (descending order)
   * @return versions
   */
  
  @Schema(name = "versions", description = "List of component releases sorted by the versions (descending order)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("versions")
  public List<String> getVersions() {
    return versions;
  }

  public void setVersions(List<String> versions) {
    this.versions = versions;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentReleaseVersions componentReleaseVersions = (ComponentReleaseVersions) o;
    // Version lists compare in order, so ["2.0", "1.0"] and ["1.0", "2.0"] make two instances
    // unequal.
    return Objects.equals(this.type, componentReleaseVersions.type) &&
        Objects.equals(this.publicName, componentReleaseVersions.publicName) &&
        Objects.equals(this.versions, componentReleaseVersions.versions);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, publicName, versions);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ComponentReleaseVersions {\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    publicName: ").append(toIndentedString(publicName)).append("\n");
    // List.toString prints versions as one bracketed line, e.g. [2.0, 1.0]; toIndentedString only
    // adds spaces after newlines inside a version string.
    sb.append("    versions: ").append(toIndentedString(versions)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }


  /**
   * Create a builder with a shallow copy of this instance.
   */
  public Builder toBuilder() {
    Builder builder = new Builder();
    // Both instances end up holding the same versions list, so addVersionsItem on either one
    // changes both.
    return builder.copyOf(this);
  }

  /**
   * Returns a builder for {@link ComponentReleaseVersions}
   */
  public static ComponentReleaseVersions.Builder builder() {
    return new Builder();
  }

  /**
   * Builder for {@link ComponentReleaseVersions}
   */
  public static class Builder {

    private ComponentReleaseVersions instance;

    public Builder() {
      // Each builder starts from its own new instance, so two builders share no state unless one
      // was made by toBuilder, which shares lists.
      this(new ComponentReleaseVersions());
    }

    protected Builder(ComponentReleaseVersions instance) {
      this.instance = instance;
    }

    protected Builder copyOf(ComponentReleaseVersions value) {
      instance.setType(value.type);
      instance.setPublicName(value.publicName);
      instance.setVersions(value.versions);
      return this;
    }

    public ComponentReleaseVersions.Builder type(ComponentType type) {
      instance.type(type);
      return this;
    }

    public ComponentReleaseVersions.Builder publicName(String publicName) {
      instance.publicName(publicName);
      return this;
    }

    public ComponentReleaseVersions.Builder versions(List<String> versions) {
      instance.versions(versions);
      return this;
    }

    /**
     * returns a built {@link ComponentReleaseVersions}
     */
    public ComponentReleaseVersions build() {
      try {
        // The finally block nulls the field after the return value is fixed, so the builder hands
        // out its instance once and is then spent.
        return instance;
      } finally {
        // ensure that this.instance is not reused
        instance = null;
      }
    }

    @Override
    public String toString() {
      return getClass() + "=(" + instance + ")";
    }
  }

}
