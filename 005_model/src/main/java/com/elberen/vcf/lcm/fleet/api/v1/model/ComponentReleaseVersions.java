/*
 * Lists the version strings available for one component type and public name in a release, as a
 * mutable JSON bean. Jackson binds the fields through the annotated accessors, and equals and
 * hashCode compare all three fields. The nested Builder builds or copies instances.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Component versions for a release
 **/
@Schema(name = "ComponentReleaseVersions", description = "Component versions for a release")
public class ComponentReleaseVersions {

    private ComponentType type;
    private String publicName;
    /**
     * Starts as an empty list, so a new object, or JSON without versions, gives [] rather than
     * null. An explicit JSON null or a null passed to the setters still leaves the field null.
     */
    private List<String> versions = new ArrayList<>();

    public ComponentReleaseVersions() {
    }

    public ComponentReleaseVersions type(ComponentType type) {
        this.type = type;
        return this;
    }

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

    @Schema(name = "publicName", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("publicName")
    public String getPublicName() {
        return publicName;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
     * appear in this object.
     */
    public ComponentReleaseVersions versions(List<String> versions) {
        this.versions = versions;
        return this;
    }

    @Schema(name = "versions", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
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
        // List equality is order-sensitive: versions [a, b] and [b, a] make two objects unequal
        // even when type and name match.
        return Objects.equals(this.type, componentReleaseVersions.type)
                && Objects.equals(this.publicName, componentReleaseVersions.publicName)
                && Objects.equals(this.versions, componentReleaseVersions.versions);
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
        sb.append("    versions: ").append(toIndentedString(versions)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public static class Builder {
      private ComponentReleaseVersions instance;

      public Builder() {
        this(new ComponentReleaseVersions());
      }

      protected Builder(ComponentReleaseVersions instance) {
        this.instance = instance;
      }

      /**
       * The builder's fresh object starts with its own empty list, but copyOf replaces it with the
       * source's list reference. Adding a version to the copy therefore also adds it to the
       * original.
       */
      protected Builder copyOf(ComponentReleaseVersions value) {
          instance.setType(value.type);
          instance.setPublicName(value.publicName);
          instance.setVersions(value.versions);
          return this;
      }

      public Builder type(ComponentType type) {
          instance.type(type);
          return this;
      }

      public Builder publicName(String publicName) {
          instance.publicName(publicName);
          return this;
      }

      public Builder versions(List<String> versions) {
          instance.versions(versions);
          return this;
      }

      /**
       * Single use: the instance is cleared after being returned, so calling a setter or build
       * again on this builder gives a NullPointerException or null.
       */
      public ComponentReleaseVersions build() {
        try {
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

    public static Builder builder() {
        return new Builder();
    }

    public Builder toBuilder() {
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
