/*
 * Describes one bundle that an upgrade plan needs for a single component type: the component type
 * and public name, the bundle's version, type and id, its size and a status. Jackson maps each
 * field to the JSON key named in its @JsonProperty, and every field is optional in the schema, so
 * any of them may arrive as null. Only componentType is cascaded into bean validation; status is
 * not. Instances are filled through fluent methods, setters or the nested single-use Builder, and
 * equals, hashCode and toString each cover all seven fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Objects;

/**
 * Bundle of one component type needed by an upgrade plan
 **/
@Schema(name = "UpgradePlanComponentBundles", description = "Bundle of one component type needed by an upgrade plan")
public class UpgradePlanComponentBundles {

    /**
     * Uses the shared ComponentType model type, so a value it cannot represent fails
     * deserialization rather than being stored.
     */
    private ComponentType componentType;
    private String publicName;
    private String version;
    /**
     * The bundle type is free text; nothing here restricts it to a fixed set of values.
     */
    private String bundleType;
    private String bundleId;
    /**
     * Boxed Long, so a missing size stays null and can be told apart from a bundle reported with
     * size 0.
     */
    private Long size;
    private ComponentBundleStatus status;

    public UpgradePlanComponentBundles() {
    }

    public UpgradePlanComponentBundles componentType(ComponentType componentType) {
        this.componentType = componentType;
        return this;
    }

    @Valid
    @Schema(name = "componentType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("componentType")
    public ComponentType getComponentType() {
        return componentType;
    }

    public void setComponentType(ComponentType componentType) {
        this.componentType = componentType;
    }

    public UpgradePlanComponentBundles publicName(String publicName) {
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

    public UpgradePlanComponentBundles version(String version) {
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

    public UpgradePlanComponentBundles bundleType(String bundleType) {
        this.bundleType = bundleType;
        return this;
    }

    @Schema(name = "bundleType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("bundleType")
    public String getBundleType() {
        return bundleType;
    }

    public void setBundleType(String bundleType) {
        this.bundleType = bundleType;
    }

    public UpgradePlanComponentBundles bundleId(String bundleId) {
        this.bundleId = bundleId;
        return this;
    }

    @Schema(name = "bundleId", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("bundleId")
    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * Accepts null as well as any long value; no range is enforced here, so a negative size is
     * stored as given.
     */
    public UpgradePlanComponentBundles size(Long size) {
        this.size = size;
        return this;
    }

    @Schema(name = "size", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("size")
    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public UpgradePlanComponentBundles status(ComponentBundleStatus status) {
        this.status = status;
        return this;
    }

    @Schema(name = "status", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("status")
    public ComponentBundleStatus getStatus() {
        return status;
    }

    public void setStatus(ComponentBundleStatus status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpgradePlanComponentBundles upgradePlanComponentBundles = (UpgradePlanComponentBundles) o;
        // Two bundle entries are equal only when all seven fields match, with nulls matching only
        // nulls; two entries with the same bundleId but different status or size are therefore
        // unequal.
        return Objects.equals(this.componentType, upgradePlanComponentBundles.componentType)
                && Objects.equals(this.publicName, upgradePlanComponentBundles.publicName)
                && Objects.equals(this.version, upgradePlanComponentBundles.version)
                && Objects.equals(this.bundleType, upgradePlanComponentBundles.bundleType)
                && Objects.equals(this.bundleId, upgradePlanComponentBundles.bundleId)
                && Objects.equals(this.size, upgradePlanComponentBundles.size)
                && Objects.equals(this.status, upgradePlanComponentBundles.status);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields equals compares, keeping equal entries on equal hash codes;
        // mutating an entry after it is placed in a hash-based collection changes its hash.
        return Objects.hash(componentType, publicName, version, bundleType, bundleId, size, status);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpgradePlanComponentBundles {\n");
        sb.append("    componentType: ").append(toIndentedString(componentType)).append("\n");
        sb.append("    publicName: ").append(toIndentedString(publicName)).append("\n");
        sb.append("    version: ").append(toIndentedString(version)).append("\n");
        sb.append("    bundleType: ").append(toIndentedString(bundleType)).append("\n");
        sb.append("    bundleId: ").append(toIndentedString(bundleId)).append("\n");
        // A Long prints as its decimal value, for example "size: 1024", and a missing size prints
        // "size: null".
        sb.append("    size: ").append(toIndentedString(size)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns "null" for a null value and otherwise adds four spaces after every newline, so a
     * nested status block printed as "S {\n    x: 1\n}" becomes "S {\n        x: 1\n    }".
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Wraps one mutable instance; each setter forwards to the fluent method of the same name on
     * that instance and returns the builder for chaining.
     */
    public static class Builder {
      private UpgradePlanComponentBundles instance;

      public Builder() {
        this(new UpgradePlanComponentBundles());
      }

      protected Builder(UpgradePlanComponentBundles instance) {
        this.instance = instance;
      }

      /**
       * Copies field references from the source; all fields except componentType and status are
       * immutable strings or a Long, so only those two objects can end up shared with the source.
       */
      protected Builder copyOf(UpgradePlanComponentBundles value) {
          instance.setComponentType(value.componentType);
          instance.setPublicName(value.publicName);
          instance.setVersion(value.version);
          instance.setBundleType(value.bundleType);
          instance.setBundleId(value.bundleId);
          instance.setSize(value.size);
          instance.setStatus(value.status);
          return this;
      }

      public Builder componentType(ComponentType componentType) {
          instance.componentType(componentType);
          return this;
      }

      public Builder publicName(String publicName) {
          instance.publicName(publicName);
          return this;
      }

      public Builder version(String version) {
          instance.version(version);
          return this;
      }

      public Builder bundleType(String bundleType) {
          instance.bundleType(bundleType);
          return this;
      }

      public Builder bundleId(String bundleId) {
          instance.bundleId(bundleId);
          return this;
      }

      public Builder size(Long size) {
          instance.size(size);
          return this;
      }

      public Builder status(ComponentBundleStatus status) {
          instance.status(status);
          return this;
      }

      /**
       * The instance is returned before the finally block clears it, so the first build yields the
       * object, a second build returns null and any setter afterwards throws NullPointerException.
       */
      public UpgradePlanComponentBundles build() {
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
     * Gives a new builder preloaded from this entry, so changing a field through it leaves this
     * entry untouched while a shared status object stays shared.
     */
    public Builder toBuilder() {
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
