/*
 * Describes the fleet LCM system's state: its current and target versions, the versions it may
 * move to, the upgrade task summary and the bundle list, under JSON keys of the same names. Fluent
 * methods and setters write the five fields. The nested Builder fills one instance through those
 * fluent methods and returns it once from build. toBuilder copies references, so both lists and
 * the upgrade summary stay shared with the source. equals, hashCode and toString all walk the five
 * fields in declaration order.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fleet LCM system versions, upgrade and bundles
 **/
@Schema(name = "System", description = "Fleet LCM system versions, upgrade and bundles")
public class System {

    private String currentVersion;
    private String targetVersion;
    private List<String> availableTargetVersions = new ArrayList<>();
    private SystemUpgradeSummary upgrade;
    @Valid
    private List<@Valid UpgradePlanBundles> bundles = new ArrayList<>();

    public System() {
    }

    public System currentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
        return this;
    }

    @Schema(name = "currentVersion", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("currentVersion")
    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public System targetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
        return this;
    }

    @Schema(name = "targetVersion", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("targetVersion")
    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public System availableTargetVersions(List<String> availableTargetVersions) {
        this.availableTargetVersions = availableTargetVersions;
        return this;
    }

    @Schema(name = "availableTargetVersions", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("availableTargetVersions")
    public List<String> getAvailableTargetVersions() {
        return availableTargetVersions;
    }

    public void setAvailableTargetVersions(List<String> availableTargetVersions) {
        this.availableTargetVersions = availableTargetVersions;
    }

    public System upgrade(SystemUpgradeSummary upgrade) {
        this.upgrade = upgrade;
        return this;
    }

    @Valid
    @Schema(name = "upgrade", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("upgrade")
    public SystemUpgradeSummary getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(SystemUpgradeSummary upgrade) {
        this.upgrade = upgrade;
    }

    public System bundles(List<@Valid UpgradePlanBundles> bundles) {
        this.bundles = bundles;
        return this;
    }

    @Valid
    @Schema(name = "bundles", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("bundles")
    public List<@Valid UpgradePlanBundles> getBundles() {
        return bundles;
    }

    public void setBundles(List<@Valid UpgradePlanBundles> bundles) {
        this.bundles = bundles;
    }

    /**
     * All five fields must match, and the classes must be exactly the same. Both lists compare in
     * order, so the same target versions listed in another order count as a different system.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        System system = (System) o;
        return Objects.equals(this.currentVersion, system.currentVersion)
                && Objects.equals(this.targetVersion, system.targetVersion)
                && Objects.equals(this.availableTargetVersions, system.availableTargetVersions)
                && Objects.equals(this.upgrade, system.upgrade)
                && Objects.equals(this.bundles, system.bundles);
    }

    /**
     * For a fresh object the inputs are 0, 0, 1, 0 and 1 (null hashes to 0, an empty list to 1).
     * Folding gives 31, 961, 29792, 923552 and finally 28630113.
     */
    @Override
    public int hashCode() {
        return Objects.hash(currentVersion, targetVersion, availableTargetVersions, upgrade, bundles);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class System {\n");
        sb.append("    currentVersion: ").append(toIndentedString(currentVersion)).append("\n");
        sb.append("    targetVersion: ").append(toIndentedString(targetVersion)).append("\n");
        sb.append("    availableTargetVersions: ").append(toIndentedString(availableTargetVersions)).append("\n");
        sb.append("    upgrade: ").append(toIndentedString(upgrade)).append("\n");
        sb.append("    bundles: ").append(toIndentedString(bundles)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Pushes each nested line break four spaces further in, so a multi-line upgrade summary prints
     * indented beneath the upgrade label.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Every setter writes straight into the wrapped System. Once build returns it, this Builder
     * holds null, so chained calls after build throw NullPointerException.
     */
    public static class Builder {
      private System instance;

      public Builder() {
        this(new System());
      }

      protected Builder(System instance) {
        this.instance = instance;
      }

      /**
       * Assigns all five references as they are, so a change made through one object to a shared
       * list is seen through the other.
       */
      protected Builder copyOf(System value) {
          instance.setCurrentVersion(value.currentVersion);
          instance.setTargetVersion(value.targetVersion);
          instance.setAvailableTargetVersions(value.availableTargetVersions);
          instance.setUpgrade(value.upgrade);
          instance.setBundles(value.bundles);
          return this;
      }

      public Builder currentVersion(String currentVersion) {
          instance.currentVersion(currentVersion);
          return this;
      }

      public Builder targetVersion(String targetVersion) {
          instance.targetVersion(targetVersion);
          return this;
      }

      public Builder availableTargetVersions(List<String> availableTargetVersions) {
          instance.availableTargetVersions(availableTargetVersions);
          return this;
      }

      public Builder upgrade(SystemUpgradeSummary upgrade) {
          instance.upgrade(upgrade);
          return this;
      }

      public Builder bundles(List<@Valid UpgradePlanBundles> bundles) {
          instance.bundles(bundles);
          return this;
      }

      public System build() {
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
