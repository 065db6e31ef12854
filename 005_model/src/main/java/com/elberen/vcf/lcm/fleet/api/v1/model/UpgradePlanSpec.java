/*
 * Mutable model of an upgrade plan's target software. Jackson serializes it through its single
 * desiredSoftware property, and the Schema annotations describe it to OpenAPI. The value can be
 * set by the fluent setter, the plain setter or the nested Builder, and toBuilder starts a builder
 * pre-filled from an existing spec. equals, hashCode and toString depend only on desiredSoftware.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Objects;

/**
 * Upgrade plan specification
 **/
@Schema(name = "UpgradePlanSpec", description = "Upgrade plan specification")
public class UpgradePlanSpec {

    private DesiredSoftware desiredSoftware;

    public UpgradePlanSpec() {
    }

    public UpgradePlanSpec desiredSoftware(DesiredSoftware desiredSoftware) {
        this.desiredSoftware = desiredSoftware;
        return this;
    }

    @Valid
    @Schema(name = "desiredSoftware", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("desiredSoftware")
    public DesiredSoftware getDesiredSoftware() {
        return desiredSoftware;
    }

    public void setDesiredSoftware(DesiredSoftware desiredSoftware) {
        this.desiredSoftware = desiredSoftware;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() means a subclass instance is never equal to a plain
        // UpgradePlanSpec, even when the field matches.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpgradePlanSpec upgradePlanSpec = (UpgradePlanSpec) o;
        return Objects.equals(this.desiredSoftware, upgradePlanSpec.desiredSoftware);
    }

    @Override
    public int hashCode() {
        return Objects.hash(desiredSoftware);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpgradePlanSpec {\n");
        sb.append("    desiredSoftware: ").append(toIndentedString(desiredSoftware)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Every line after the first of a nested toString gets four extra spaces, so the nested block
     * sits under its field name.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public static class Builder {
      private UpgradePlanSpec instance;

      public Builder() {
        this(new UpgradePlanSpec());
      }

      protected Builder(UpgradePlanSpec instance) {
        this.instance = instance;
      }

      /**
       * Copies the reference, so the source and the new spec share one DesiredSoftware object.
       */
      protected Builder copyOf(UpgradePlanSpec value) {
          instance.setDesiredSoftware(value.desiredSoftware);
          return this;
      }

      public Builder desiredSoftware(DesiredSoftware desiredSoftware) {
          instance.desiredSoftware(desiredSoftware);
          return this;
      }

      /**
       * The finally clears the field after the return value is taken. A second build therefore
       * returns null, and later setters on this builder throw NullPointerException.
       */
      public UpgradePlanSpec build() {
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
