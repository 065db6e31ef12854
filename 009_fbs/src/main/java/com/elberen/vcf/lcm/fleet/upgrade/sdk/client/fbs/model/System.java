/*
 * Models one upgradable System resource for Jackson: its current version, chosen target version,
 * the versions it could move to, its UpgradePlanBundles and a SystemUpgradeSummary. The chaining
 * methods return this, and the bean getters and setters serve Jackson; both paths share the same
 * five fields. Every property uses USE_DEFAULTS inclusion and may be null. No method checks that
 * targetVersion appears in availableTargetVersions or compares versions, since all of them are
 * kept as free text. equals, hashCode and toString cover all five fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Information about the System resource, a resource that itself can be upgraded.
 */

@JsonPropertyOrder({
    System.JSON_PROPERTY_CURRENT_VERSION,
    System.JSON_PROPERTY_TARGET_VERSION,
    System.JSON_PROPERTY_AVAILABLE_TARGET_VERSIONS,
    System.JSON_PROPERTY_BUNDLES,
    System.JSON_PROPERTY_UPGRADE
})

public class System {
  // Within this package the simple name System refers to this class, so code here that needs the
  // platform class must write java.lang.System.
  public static final String JSON_PROPERTY_CURRENT_VERSION = "currentVersion";
  private String currentVersion;

  public static final String JSON_PROPERTY_TARGET_VERSION = "targetVersion";
  private String targetVersion;

  public static final String JSON_PROPERTY_AVAILABLE_TARGET_VERSIONS = "availableTargetVersions";
  // Starts empty and keeps insertion order; duplicates are not removed, and a setter may replace
  // the list with null or with the caller's own list.
  private List<String> availableTargetVersions = new ArrayList<>();

  public static final String JSON_PROPERTY_BUNDLES = "bundles";
  // Starts empty like the version list, with the same rules for null and for caller-supplied lists
  // stored by reference.
  private List<UpgradePlanBundles> bundles = new ArrayList<>();

  public static final String JSON_PROPERTY_UPGRADE = "upgrade";
  // Null until a setter assigns it; no summary is created by default.
  private SystemUpgradeSummary upgrade;

  public System currentVersion(String currentVersion) {

    this.currentVersion = currentVersion;
    return this;
  }

   /**
   * Current version of the System resource.
   * @return currentVersion
   */
  @Nullable
  @JsonProperty(value = JSON_PROPERTY_CURRENT_VERSION)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getCurrentVersion() {
    return currentVersion;
  }


  @JsonProperty(value = JSON_PROPERTY_CURRENT_VERSION)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCurrentVersion(String currentVersion) {
    this.currentVersion = currentVersion;
  }


  public System targetVersion(String targetVersion) {

    this.targetVersion = targetVersion;
    return this;
  }

   /**
   * Target system version that the System resource will be upgraded to.
   * @return targetVersion
   */
  @Nullable
  @JsonProperty(value = JSON_PROPERTY_TARGET_VERSION)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getTargetVersion() {
    return targetVersion;
  }


  @JsonProperty(value = JSON_PROPERTY_TARGET_VERSION)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTargetVersion(String targetVersion) {
    this.targetVersion = targetVersion;
  }


  public System availableTargetVersions(List<String> availableTargetVersions) {

    // Stores the given list itself rather than a copy, so later changes made through either
    // reference affect both.
    this.availableTargetVersions = availableTargetVersions;
    return this;
  }

  public System addAvailableTargetVersionsItem(String availableTargetVersionsItem) {
    // Re-creates the list if a setter nulled it, so single items can still be added; an
    // unmodifiable list passed earlier throws on add.
    if (this.availableTargetVersions == null) {
      this.availableTargetVersions = new ArrayList<>();
    }
    this.availableTargetVersions.add(availableTargetVersionsItem);
    return this;
  }

   /**
   * All available target versions of the System resource.
   * @return availableTargetVersions
   */
  @Nullable
  @JsonProperty(value = JSON_PROPERTY_AVAILABLE_TARGET_VERSIONS)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<String> getAvailableTargetVersions() {
    return availableTargetVersions;
  }


  @JsonProperty(value = JSON_PROPERTY_AVAILABLE_TARGET_VERSIONS)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAvailableTargetVersions(List<String> availableTargetVersions) {
    this.availableTargetVersions = availableTargetVersions;
  }


  public System bundles(List<UpgradePlanBundles> bundles) {

    this.bundles = bundles;
    return this;
  }

  public System addBundlesItem(UpgradePlanBundles bundlesItem) {
    // The same null guard as for versions, applied to the bundle list.
    if (this.bundles == null) {
      this.bundles = new ArrayList<>();
    }
    this.bundles.add(bundlesItem);
    return this;
  }

   /**
   * List of bundles associated with this System resource.
   * @return bundles
   */
  @Nullable
  @JsonProperty(value = JSON_PROPERTY_BUNDLES)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<UpgradePlanBundles> getBundles() {
    return bundles;
  }


  @JsonProperty(value = JSON_PROPERTY_BUNDLES)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setBundles(List<UpgradePlanBundles> bundles) {
    this.bundles = bundles;
  }


  public System upgrade(SystemUpgradeSummary upgrade) {

    // Keeps a reference to the summary, so the caller and this object see the same instance.
    this.upgrade = upgrade;
    return this;
  }

  @Nullable
  @JsonProperty(value = JSON_PROPERTY_UPGRADE)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public SystemUpgradeSummary getUpgrade() {
    return upgrade;
  }


  @JsonProperty(value = JSON_PROPERTY_UPGRADE)
   @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUpgrade(SystemUpgradeSummary upgrade) {
    this.upgrade = upgrade;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    System system = (System) o;
    // The lists must hold equal elements in the same order to match, and fields that are null on
    // both sides count as equal.
    return Objects.equals(this.currentVersion, system.currentVersion) &&
        Objects.equals(this.targetVersion, system.targetVersion) &&
        Objects.equals(this.availableTargetVersions, system.availableTargetVersions) &&
        Objects.equals(this.bundles, system.bundles) &&
        Objects.equals(this.upgrade, system.upgrade);
  }

  @Override
  public int hashCode() {
    // Combines the same five fields that equals checks, so equal systems hash alike.
    return Objects.hash(currentVersion, targetVersion, availableTargetVersions, bundles, upgrade);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class System {\n");
    sb.append("    currentVersion: ").append(toIndentedString(currentVersion)).append("\n");
    sb.append("    targetVersion: ").append(toIndentedString(targetVersion)).append("\n");
    // A list prints in the usual bracketed form, for example a list of "x" and "y" shows as [x,
    // y], and a null list as null.
    sb.append("    availableTargetVersions: ").append(toIndentedString(availableTargetVersions)).append("\n");
    sb.append("    bundles: ").append(toIndentedString(bundles)).append("\n");
    sb.append("    upgrade: ").append(toIndentedString(upgrade)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents the nested text of bundles and the upgrade summary by four spaces after each newline
    // so it sits under its label.
    return o.toString().replace("\n", "\n    ");
  }

}
