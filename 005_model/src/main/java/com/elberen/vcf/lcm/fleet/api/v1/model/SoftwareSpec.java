/*
 * Carries a single desired software version string, serialized under the key version and marked as
 * required in both the schema and Bean Validation. A fluent method, a setter and a nested Builder
 * all write that one field. equals, hashCode and toString depend on it alone.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.Objects;

/**
 * Desired software version
 **/
@Schema(name = "SoftwareSpec", description = "Desired software version")
public class SoftwareSpec {

    private String version;

    public SoftwareSpec() {
    }

    public SoftwareSpec version(String version) {
        this.version = version;
        return this;
    }

    @NotNull
    @Schema(name = "version", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("version")
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Equality needs an exact class match and equal version strings. Two instances with null
     * versions are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SoftwareSpec softwareSpec = (SoftwareSpec) o;
        return Objects.equals(this.version, softwareSpec.version);
    }

    /**
     * Objects.hash over one field gives 31 plus the string's hash. A null version therefore hashes
     * to 31.
     */
    @Override
    public int hashCode() {
        return Objects.hash(version);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SoftwareSpec {\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * One-shot: after build hands out the instance, the wrapped field is null, and a further
     * version call throws NullPointerException.
     */
    public static class Builder {
      private SoftwareSpec instance;

      public Builder() {
        this(new SoftwareSpec());
      }

      protected Builder(SoftwareSpec instance) {
        this.instance = instance;
      }

      /**
       * Copies the version reference across. Strings are immutable, so this copy shares no mutable
       * state.
       */
      protected Builder copyOf(SoftwareSpec value) {
          instance.setVersion(value.version);
          return this;
      }

      public Builder version(String version) {
          instance.version(version);
          return this;
      }

      public SoftwareSpec build() {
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
