/*
 * Pairs a release version string with the list of component versions it contains, exposed to JSON
 * as version and components. The fluent methods, the setters and the Builder write the same two
 * fields. toBuilder copies those references into a fresh Builder, so the original and the result
 * share one components list. Equality, hashing and the text form all use just these two fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Release version with the component versions it contains
 **/
@Schema(name = "ReleaseVersion", description = "Release version with the component versions it contains")
public class ReleaseVersion {

    private String version;
    @Valid
    private List<@Valid ComponentReleaseVersions> components = new ArrayList<>();

    public ReleaseVersion() {
    }

    /**
     * Accepts any string, null included. No format is checked here, and no validation annotation
     * sits on the getter.
     */
    public ReleaseVersion version(String version) {
        this.version = version;
        return this;
    }

    @Schema(name = "version", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("version")
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ReleaseVersion components(List<@Valid ComponentReleaseVersions> components) {
        this.components = components;
        return this;
    }

    @Valid
    @Schema(name = "components", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("components")
    public List<@Valid ComponentReleaseVersions> getComponents() {
        return components;
    }

    public void setComponents(List<@Valid ComponentReleaseVersions> components) {
        this.components = components;
    }

    /**
     * A subclass never compares equal because of the getClass check. Two releases match only when
     * both the version strings and the components lists (in order) are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ReleaseVersion releaseVersion = (ReleaseVersion) o;
        return Objects.equals(this.version, releaseVersion.version)
                && Objects.equals(this.components, releaseVersion.components);
    }

    /**
     * Follows equals field for field. With version "1" (hash 49) and an empty list (hash 1), the
     * result is 31*(31+49)+1 = 2481.
     */
    @Override
    public int hashCode() {
        return Objects.hash(version, components);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ReleaseVersion {\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    components: ").append(toIndentedString(components)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Shifts every nested line break along by four spaces so that list or object output stays
     * under its label. Null becomes the text null.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Mutates one wrapped ReleaseVersion in place. build gives that object out and leaves the
     * Builder spent, so any later setter call throws NullPointerException.
     */
    public static class Builder {
      private ReleaseVersion instance;

      public Builder() {
        this(new ReleaseVersion());
      }

      protected Builder(ReleaseVersion instance) {
        this.instance = instance;
      }

      /**
       * Shares, rather than clones, the components list of value.
       */
      protected Builder copyOf(ReleaseVersion value) {
          instance.setVersion(value.version);
          instance.setComponents(value.components);
          return this;
      }

      public Builder version(String version) {
          instance.version(version);
          return this;
      }

      public Builder components(List<@Valid ComponentReleaseVersions> components) {
          instance.components(components);
          return this;
      }

      public ReleaseVersion build() {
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
