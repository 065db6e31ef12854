/*
 * Holds the desired state of one component as a mutable JSON bean: required software and depot
 * specs plus two free-form inputs. Jackson binds it through the annotated getters and setters, and
 * Bean Validation reads the constraints on those getters. The nested Builder and toBuilder give a
 * fluent way to make or copy instances.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Objects;

/**
 * Desired state of a component to upgrade
 **/
@Schema(name = "ComponentDesiredSpec", description = "Desired state of a component to upgrade")
public class ComponentDesiredSpec {

    private SoftwareSpec software;
    private DepotSpec depot;
    /**
     * Typed as Object, so any JSON shape is accepted; Jackson fills these fields with maps, lists,
     * strings, numbers or booleans, which equals then compares by their own equals.
     */
    private Object userInput;
    private Object additionalInput;

    public ComponentDesiredSpec() {
    }

    /**
     * Fluent setter: it mutates this object and returns it for chaining, so the spec is not
     * immutable.
     */
    public ComponentDesiredSpec software(SoftwareSpec software) {
        this.software = software;
        return this;
    }

    @NotNull
    @Valid
    @Schema(name = "software", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("software")
    public SoftwareSpec getSoftware() {
        return software;
    }

    public void setSoftware(SoftwareSpec software) {
        this.software = software;
    }

    public ComponentDesiredSpec depot(DepotSpec depot) {
        this.depot = depot;
        return this;
    }

    @NotNull
    @Valid
    @Schema(name = "depot", requiredMode = Schema.RequiredMode.REQUIRED)
    @JsonProperty("depot")
    public DepotSpec getDepot() {
        return depot;
    }

    public void setDepot(DepotSpec depot) {
        this.depot = depot;
    }

    public ComponentDesiredSpec userInput(Object userInput) {
        this.userInput = userInput;
        return this;
    }

    @Schema(name = "userInput", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("userInput")
    public Object getUserInput() {
        return userInput;
    }

    public void setUserInput(Object userInput) {
        this.userInput = userInput;
    }

    public ComponentDesiredSpec additionalInput(Object additionalInput) {
        this.additionalInput = additionalInput;
        return this;
    }

    @Schema(name = "additionalInput", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("additionalInput")
    public Object getAdditionalInput() {
        return additionalInput;
    }

    public void setAdditionalInput(Object additionalInput) {
        this.additionalInput = additionalInput;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // ComponentDesiredSpec.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ComponentDesiredSpec componentDesiredSpec = (ComponentDesiredSpec) o;
        return Objects.equals(this.software, componentDesiredSpec.software)
                && Objects.equals(this.depot, componentDesiredSpec.depot)
                && Objects.equals(this.userInput, componentDesiredSpec.userInput)
                && Objects.equals(this.additionalInput, componentDesiredSpec.additionalInput);
    }

    @Override
    public int hashCode() {
        return Objects.hash(software, depot, userInput, additionalInput);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ComponentDesiredSpec {\n");
        sb.append("    software: ").append(toIndentedString(software)).append("\n");
        sb.append("    depot: ").append(toIndentedString(depot)).append("\n");
        sb.append("    userInput: ").append(toIndentedString(userInput)).append("\n");
        sb.append("    additionalInput: ").append(toIndentedString(additionalInput)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Indents the continuation lines of a nested value's text by four spaces so they sit under the
     * field holding it: a value printing as "a\nb" appears as "a\n    b". A null prints as "null".
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public static class Builder {
      private ComponentDesiredSpec instance;

      public Builder() {
        this(new ComponentDesiredSpec());
      }

      protected Builder(ComponentDesiredSpec instance) {
        this.instance = instance;
      }

      /**
       * Copies references, not contents: the copy shares the original's SoftwareSpec, DepotSpec
       * and input objects, so mutating one of those nested objects shows through both.
       */
      protected Builder copyOf(ComponentDesiredSpec value) {
          instance.setSoftware(value.software);
          instance.setDepot(value.depot);
          instance.setUserInput(value.userInput);
          instance.setAdditionalInput(value.additionalInput);
          return this;
      }

      public Builder software(SoftwareSpec software) {
          instance.software(software);
          return this;
      }

      public Builder depot(DepotSpec depot) {
          instance.depot(depot);
          return this;
      }

      public Builder userInput(Object userInput) {
          instance.userInput(userInput);
          return this;
      }

      public Builder additionalInput(Object additionalInput) {
          instance.additionalInput(additionalInput);
          return this;
      }

      /**
       * Hands out the wrapped instance itself and then drops it, so a second build returns null
       * and any setter called on this builder afterwards throws NullPointerException.
       */
      public ComponentDesiredSpec build() {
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
     * Starts a builder on a fresh object filled by copyOf, so builder calls leave this object's
     * own fields untouched.
     */
    public Builder toBuilder() {
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
