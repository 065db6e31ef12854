/*
 * Pairs an fdsId UUID and an fdsFqdn string with a list of component bundle entries as a JSON
 * object for Jackson. The two identifying fields use Include.ALWAYS, so they are written even when
 * null, while components follows the mapper's default inclusion. Values come in through chaining
 * methods or setters. equals, hashCode and toString cover all three fields, with toString
 * indenting nested component output.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

@JsonPropertyOrder({UpgradePlanBundles.JSON_PROPERTY_FDS_ID, UpgradePlanBundles.JSON_PROPERTY_FDS_FQDN, UpgradePlanBundles.JSON_PROPERTY_COMPONENTS})
public class UpgradePlanBundles {
  public static final String JSON_PROPERTY_FDS_ID = "fdsId";

  // Jackson maps this from the canonical UUID string form, and a malformed string fails the read.
  private UUID fdsId;

  public static final String JSON_PROPERTY_FDS_FQDN = "fdsFqdn";

  private String fdsFqdn;

  public static final String JSON_PROPERTY_COMPONENTS = "components";

  // Starts empty rather than null, so addComponentsItem works on a fresh object.
  private List<UpgradePlanComponentBundles> components = new ArrayList<>();

  public UpgradePlanBundles() {}

  public UpgradePlanBundles fdsId(UUID fdsId) {
    this.fdsId = fdsId;
    return this;
  }

  /**
   * Get fdsId
   *
   * @return fdsId
   */
  @jakarta.annotation.Nonnull
  @JsonProperty(JSON_PROPERTY_FDS_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public UUID getFdsId() {
    return fdsId;
  }

  @JsonProperty(JSON_PROPERTY_FDS_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setFdsId(UUID fdsId) {
    this.fdsId = fdsId;
  }

  public UpgradePlanBundles fdsFqdn(String fdsFqdn) {
    this.fdsFqdn = fdsFqdn;
    return this;
  }

  /**
   * Get fdsFqdn
   *
   * @return fdsFqdn
   */
  @jakarta.annotation.Nonnull
  @JsonProperty(JSON_PROPERTY_FDS_FQDN)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getFdsFqdn() {
    return fdsFqdn;
  }

  @JsonProperty(JSON_PROPERTY_FDS_FQDN)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setFdsFqdn(String fdsFqdn) {
    this.fdsFqdn = fdsFqdn;
  }

  // Stores the caller's list by reference, so later changes by the caller are seen here.
  public UpgradePlanBundles components(List<UpgradePlanComponentBundles> components) {
    this.components = components;
    return this;
  }

  // Rebuilds the list if it was set to null, then appends the item as given, duplicates included.
  public UpgradePlanBundles addComponentsItem(UpgradePlanComponentBundles componentsItem) {
    if (this.components == null) {
      this.components = new ArrayList<>();
    }
    this.components.add(componentsItem);
    return this;
  }

  /**
   * Get components
   *
   * @return components
   */
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_COMPONENTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<UpgradePlanComponentBundles> getComponents() {
    return components;
  }

  @JsonProperty(JSON_PROPERTY_COMPONENTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setComponents(List<UpgradePlanComponentBundles> components) {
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
    // All three fields must match, and the components lists must hold equal items in the same
    // order.
    return Objects.equals(this.fdsId, upgradePlanBundles.fdsId) && Objects.equals(this.fdsFqdn, upgradePlanBundles.fdsFqdn) && Objects.equals(this.components, upgradePlanBundles.components);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fdsId, fdsFqdn, components);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UpgradePlanBundles {\n");
    // An item in components whose text spans several lines keeps every line after its first
    // shifted four spaces, so it stays under its field label.
    sb.append("    fdsId: ").append(toIndentedString(fdsId)).append("\n");
    sb.append("    fdsFqdn: ").append(toIndentedString(fdsFqdn)).append("\n");
    sb.append("    components: ").append(toIndentedString(components)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
