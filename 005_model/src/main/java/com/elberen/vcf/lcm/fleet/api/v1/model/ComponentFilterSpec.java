/*
 * Names one plan component by UUID together with optional free-form user input. It is a mutable
 * JSON bean with value equality, a debug toString and a single-use Builder.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;
import java.util.UUID;

/**
 * Selects a plan component for an action, with its optional user input
 **/
@Schema(name = "ComponentFilterSpec", description = "Selects a plan component for an action, with its optional user input")
public class ComponentFilterSpec {

    /**
     * Neither field carries a constraint, so JSON without an id deserializes and validates with id
     * left null.
     */
    private UUID id;
    /**
     * Accepts any JSON shape; Jackson stores objects as maps and arrays as lists, which equals and
     * hashCode compare by content.
     */
    private Object userInputSpec;

    public ComponentFilterSpec() {
    }

    public ComponentFilterSpec id(UUID id) {
        this.id = id;
        return this;
    }

    @Schema(name = "id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("id")
    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public ComponentFilterSpec userInputSpec(Object userInputSpec) {
        this.userInputSpec = userInputSpec;
        return this;
    }

    @Schema(name = "userInputSpec", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("userInputSpec")
    public Object getUserInputSpec() {
        return userInputSpec;
    }

    public void setUserInputSpec(Object userInputSpec) {
        this.userInputSpec = userInputSpec;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ComponentFilterSpec componentFilterSpec = (ComponentFilterSpec) o;
        return Objects.equals(this.id, componentFilterSpec.id)
                && Objects.equals(this.userInputSpec, componentFilterSpec.userInputSpec);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal filters hash alike and
        // collapse to one entry in a HashSet.
        return Objects.hash(id, userInputSpec);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ComponentFilterSpec {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    userInputSpec: ").append(toIndentedString(userInputSpec)).append("\n");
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
      private ComponentFilterSpec instance;

      public Builder() {
        this(new ComponentFilterSpec());
      }

      protected Builder(ComponentFilterSpec instance) {
        this.instance = instance;
      }

      /**
       * Shallow copy: the new object shares the same userInputSpec reference, so editing a map
       * inside it affects the source too.
       */
      protected Builder copyOf(ComponentFilterSpec value) {
          instance.setId(value.id);
          instance.setUserInputSpec(value.userInputSpec);
          return this;
      }

      public Builder id(UUID id) {
          instance.id(id);
          return this;
      }

      public Builder userInputSpec(Object userInputSpec) {
          instance.userInputSpec(userInputSpec);
          return this;
      }

      /**
       * Single use: after build the builder holds null, so a second build returns null and later
       * id or userInputSpec calls throw NullPointerException.
       */
      public ComponentFilterSpec build() {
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

    /**
     * Returns a fresh builder seeded from this object; setting id on it changes only the copy.
     */
    public Builder toBuilder() {
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
