/*
 * Wraps a component's desired spec with an optional correlation UUID as the body of a component
 * upgrade request. Validation runs top down: the required componentSpec is checked, then its own
 * required software and depot, so one @Valid on this object covers the whole tree. Jackson,
 * equals, hashCode, toString and the Builder all work on the two fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;
import java.util.UUID;

/**
 * Component upgrade request
 **/
@Schema(name = "ComponentUpgradeSpec", description = "Component upgrade request")
public class ComponentUpgradeSpec {

    private ComponentDesiredSpec componentSpec;
    private UUID correlationId;

    public ComponentUpgradeSpec() {
    }

    public ComponentUpgradeSpec componentSpec(ComponentDesiredSpec componentSpec) {
        this.componentSpec = componentSpec;
        return this;
    }

    @NotNull
    @Valid
    @Schema(name = "componentSpec", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("componentSpec")
    public ComponentDesiredSpec getComponentSpec() {
        return componentSpec;
    }

    public void setComponentSpec(ComponentDesiredSpec componentSpec) {
        this.componentSpec = componentSpec;
    }

    public ComponentUpgradeSpec correlationId(UUID correlationId) {
        this.correlationId = correlationId;
        return this;
    }

    /**
     * Optional and unconstrained; two specs that differ only in correlationId are still unequal,
     * since equals compares it too.
     */
    @Schema(name = "correlationId", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("correlationId")
    public UUID getCorrelationId() {
        return correlationId;
    }

    public void setCorrelationId(UUID correlationId) {
        this.correlationId = correlationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ComponentUpgradeSpec componentUpgradeSpec = (ComponentUpgradeSpec) o;
        return Objects.equals(this.componentSpec, componentUpgradeSpec.componentSpec)
                && Objects.equals(this.correlationId, componentUpgradeSpec.correlationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentSpec, correlationId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ComponentUpgradeSpec {\n");
        sb.append("    componentSpec: ").append(toIndentedString(componentSpec)).append("\n");
        sb.append("    correlationId: ").append(toIndentedString(correlationId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Nested specs print their own multi-line text; this shifts each of their later lines four
     * spaces right so they nest under componentSpec, and prints null for an absent field.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public static class Builder {
      private ComponentUpgradeSpec instance;

      public Builder() {
        this(new ComponentUpgradeSpec());
      }

      protected Builder(ComponentUpgradeSpec instance) {
        this.instance = instance;
      }

      /**
       * Copies the ComponentDesiredSpec reference, so the copy and the original share one nested
       * spec, including its software and depot objects.
       */
      protected Builder copyOf(ComponentUpgradeSpec value) {
          instance.setComponentSpec(value.componentSpec);
          instance.setCorrelationId(value.correlationId);
          return this;
      }

      public Builder componentSpec(ComponentDesiredSpec componentSpec) {
          instance.componentSpec(componentSpec);
          return this;
      }

      public Builder correlationId(UUID correlationId) {
          instance.correlationId(correlationId);
          return this;
      }

      /**
       * Returns the built object once and then forgets it, so each new spec needs a fresh call to
       * builder().
       */
      public ComponentUpgradeSpec build() {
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
