/*
 * Holds the optional list of component filters sent with an upgrade plan action, read from and
 * written to JSON by Jackson under the key componentsFilter, with each element validated through
 * the @Valid annotations. Callers fill it through the fluent method or setter on the object, or
 * through the nested Builder, whose setters write straight into one wrapped instance. equals,
 * hashCode and toString all read this single field, so two requests match exactly when their
 * filter lists are equal.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Request for an upgrade plan action
 **/
@Schema(name = "UpgradePlanActionRequest", description = "Request for an upgrade plan action")
public class UpgradePlanActionRequest {

    /**
     * Starts as an empty list, so a request whose JSON omits componentsFilter keeps an empty list
     * rather than null; an explicit JSON null or a null passed to a setter replaces it with null.
     */
    @Valid
    private List<@Valid ComponentFilterSpec> componentsFilter = new ArrayList<>();

    public UpgradePlanActionRequest() {
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through this
     * request.
     */
    public UpgradePlanActionRequest componentsFilter(List<@Valid ComponentFilterSpec> componentsFilter) {
        this.componentsFilter = componentsFilter;
        return this;
    }

    @Valid
    @Schema(name = "componentsFilter", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("componentsFilter")
    public List<@Valid ComponentFilterSpec> getComponentsFilter() {
        return componentsFilter;
    }

    public void setComponentsFilter(List<@Valid ComponentFilterSpec> componentsFilter) {
        this.componentsFilter = componentsFilter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpgradePlanActionRequest upgradePlanActionRequest = (UpgradePlanActionRequest) o;
        // List equality compares elements pairwise in order, so the same filters in a different
        // order make two requests unequal.
        return Objects.equals(this.componentsFilter, upgradePlanActionRequest.componentsFilter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentsFilter);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpgradePlanActionRequest {\n");
        sb.append("    componentsFilter: ").append(toIndentedString(componentsFilter)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Indents every line after the first of a nested value's text by four spaces, so "a {\n
        // b\n}" becomes "a {\n      b\n    }" and sits under its field label.
        return o.toString().replace("\n", "\n    ");
    }

    public static class Builder {
      private UpgradePlanActionRequest instance;

      public Builder() {
        this(new UpgradePlanActionRequest());
      }

      protected Builder(UpgradePlanActionRequest instance) {
        this.instance = instance;
      }

      protected Builder copyOf(UpgradePlanActionRequest value) {
          instance.setComponentsFilter(value.componentsFilter);
          return this;
      }

      public Builder componentsFilter(List<@Valid ComponentFilterSpec> componentsFilter) {
          instance.componentsFilter(componentsFilter);
          return this;
      }

      /**
       * The field is cleared only after the return value has been taken, so the first call yields
       * the built object, a second build returns null, and any setter called afterwards throws
       * NullPointerException.
       */
      public UpgradePlanActionRequest build() {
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
     * Copies the field reference into a fresh builder, so the builder and this object share one
     * filter list until either replaces it.
     */
    public Builder toBuilder() {
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
