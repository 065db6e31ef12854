/*
 * Describes the bundles that one source, identified by fdsId and fdsFqdn, serves for an upgrade
 * plan, as a list of per-component bundle entries that Jackson maps to and from JSON. The list and
 * each of its elements are cascaded into bean validation by the @Valid annotations, while the two
 * identifying fields carry no constraints. Values are set through fluent methods, plain setters or
 * the nested single-use Builder, and equals, hashCode and toString all cover the same three
 * fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Bundles of an upgrade plan served by one fleet depot
 **/
@Schema(name = "UpgradePlanBundles", description = "Bundles of an upgrade plan served by one fleet depot")
public class UpgradePlanBundles {

    /**
     * Held as a UUID, so a JSON value that does not parse as a UUID fails deserialization instead
     * of being stored as text.
     */
    private UUID fdsId;
    private String fdsFqdn;
    /**
     * Initialised to an empty list, so a document without components gives an empty list; an
     * explicit null is stored as null.
     */
    @Valid
    private List<@Valid UpgradePlanComponentBundles> components = new ArrayList<>();

    public UpgradePlanBundles() {
    }

    public UpgradePlanBundles fdsId(UUID fdsId) {
        this.fdsId = fdsId;
        return this;
    }

    @Schema(name = "fdsId", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("fdsId")
    public UUID getFdsId() {
        return fdsId;
    }

    public void setFdsId(UUID fdsId) {
        this.fdsId = fdsId;
    }

    public UpgradePlanBundles fdsFqdn(String fdsFqdn) {
        this.fdsFqdn = fdsFqdn;
        return this;
    }

    @Schema(name = "fdsFqdn", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("fdsFqdn")
    public String getFdsFqdn() {
        return fdsFqdn;
    }

    public void setFdsFqdn(String fdsFqdn) {
        this.fdsFqdn = fdsFqdn;
    }

    /**
     * Keeps the caller's list reference, so adding to that list afterwards also changes this
     * object and its hash code.
     */
    public UpgradePlanBundles components(List<@Valid UpgradePlanComponentBundles> components) {
        this.components = components;
        return this;
    }

    @Valid
    @Schema(name = "components", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("components")
    public List<@Valid UpgradePlanComponentBundles> getComponents() {
        return components;
    }

    public void setComponents(List<@Valid UpgradePlanComponentBundles> components) {
        this.components = components;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpgradePlanBundles upgradePlanBundles = (UpgradePlanBundles) o;
        // Two instances are equal only when the identifier, the host name and the component lists
        // all match, with lists compared element by element in order; a subclass instance never
        // equals this class because getClass is compared.
        return Objects.equals(this.fdsId, upgradePlanBundles.fdsId)
                && Objects.equals(this.fdsFqdn, upgradePlanBundles.fdsFqdn)
                && Objects.equals(this.components, upgradePlanBundles.components);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fdsId, fdsFqdn, components);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpgradePlanBundles {\n");
        sb.append("    fdsId: ").append(toIndentedString(fdsId)).append("\n");
        sb.append("    fdsFqdn: ").append(toIndentedString(fdsFqdn)).append("\n");
        // Each component entry prints its own multi-line block, which toIndentedString shifts
        // right by four spaces so the nesting stays readable.
        sb.append("    components: ").append(toIndentedString(components)).append("\n");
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
     * Wraps one mutable instance that every setter changes in place; the protected constructor
     * lets a caller hand in an existing object, which is then modified directly rather than
     * copied.
     */
    public static class Builder {
      private UpgradePlanBundles instance;

      public Builder() {
        this(new UpgradePlanBundles());
      }

      protected Builder(UpgradePlanBundles instance) {
        this.instance = instance;
      }

      /**
       * Reads the private fields of the source directly and copies references, so the new object
       * shares the same components list and nested bundle objects with the source.
       */
      protected Builder copyOf(UpgradePlanBundles value) {
          instance.setFdsId(value.fdsId);
          instance.setFdsFqdn(value.fdsFqdn);
          instance.setComponents(value.components);
          return this;
      }

      public Builder fdsId(UUID fdsId) {
          instance.fdsId(fdsId);
          return this;
      }

      public Builder fdsFqdn(String fdsFqdn) {
          instance.fdsFqdn(fdsFqdn);
          return this;
      }

      public Builder components(List<@Valid UpgradePlanComponentBundles> components) {
          instance.components(components);
          return this;
      }

      /**
       * After the first build the builder holds null, so a second build returns null and any
       * setter throws NullPointerException; a new builder is needed for each object.
       */
      public UpgradePlanBundles build() {
        try {
          return instance;
        } finally {
          // ensure that this.instance is not reused
          instance = null;
        }
      }

      @Override
      public String toString() {
        // Prints the builder's class followed by the wrapped object, for example "class
        // ...UpgradePlanBundles$Builder=(class UpgradePlanBundles {...})", or "=(null)" once build
        // has run.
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
