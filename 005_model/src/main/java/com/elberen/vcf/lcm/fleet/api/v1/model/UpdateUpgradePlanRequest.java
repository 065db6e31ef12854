/*
 * Wraps an UpgradePlanSpec as the body of a request that updates an upgrade plan, serialized under
 * the key spec. @Valid on the getter makes a validator check the nested spec's own constraints. A
 * null spec is skipped rather than reported, since Bean Validation does not cascade into null.
 * Fluent and setter methods plus a one-shot Builder write the field. equals, hashCode and toString
 * depend on it alone.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Objects;

/**
 * Request to update an upgrade plan
 **/
@Schema(name = "UpdateUpgradePlanRequest", description = "Request to update an upgrade plan")
public class UpdateUpgradePlanRequest {

    private UpgradePlanSpec spec;

    public UpdateUpgradePlanRequest() {
    }

    /**
     * Stores the passed spec object itself, so later changes to that spec are seen through this
     * request.
     */
    public UpdateUpgradePlanRequest spec(UpgradePlanSpec spec) {
        this.spec = spec;
        return this;
    }

    @Valid
    @Schema(name = "spec", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("spec")
    public UpgradePlanSpec getSpec() {
        return spec;
    }

    public void setSpec(UpgradePlanSpec spec) {
        this.spec = spec;
    }

    /**
     * Needs an exact class match. The rest is delegated to UpgradePlanSpec's equals, and two
     * requests with null specs are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpdateUpgradePlanRequest updateUpgradePlanRequest = (UpdateUpgradePlanRequest) o;
        return Objects.equals(this.spec, updateUpgradePlanRequest.spec);
    }

    /**
     * Gives 31 plus the spec's hash, so a request without a spec hashes to 31.
     */
    @Override
    public int hashCode() {
        return Objects.hash(spec);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateUpgradePlanRequest {\n");
        sb.append("    spec: ").append(toIndentedString(spec)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Indents the nested spec's multi-line toString by four extra spaces per line so it nests
     * under the spec label.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Usable for one build only. Afterwards the wrapped field is null, so a spec call on the same
     * Builder throws NullPointerException.
     */
    public static class Builder {
      private UpdateUpgradePlanRequest instance;

      public Builder() {
        this(new UpdateUpgradePlanRequest());
      }

      protected Builder(UpdateUpgradePlanRequest instance) {
        this.instance = instance;
      }

      /**
       * Shares the spec reference with value rather than copying the spec.
       */
      protected Builder copyOf(UpdateUpgradePlanRequest value) {
          instance.setSpec(value.spec);
          return this;
      }

      public Builder spec(UpgradePlanSpec spec) {
          instance.spec(spec);
          return this;
      }

      public UpdateUpgradePlanRequest build() {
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
