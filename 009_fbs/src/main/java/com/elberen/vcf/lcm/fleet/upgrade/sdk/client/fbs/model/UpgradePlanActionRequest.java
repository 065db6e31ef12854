/*
 * Wraps a list of component filter specs as the JSON body {"componentsFilter": [...]}. The list is
 * either handed over whole or built one item at a time, and equals, hashCode and toString depend
 * only on that list.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({UpgradePlanActionRequest.JSON_PROPERTY_COMPONENTS_FILTER})
public class UpgradePlanActionRequest {
  public static final String JSON_PROPERTY_COMPONENTS_FILTER = "componentsFilter";

  // Starts empty, so a request built with no filters carries an empty list. Whether it is written
  // then depends on the mapper's default inclusion.
  private List<ComponentFilterSpec> componentsFilter = new ArrayList<>();

  public UpgradePlanActionRequest() {}

  // Keeps the given list itself, not a copy. null is accepted here.
  public UpgradePlanActionRequest componentsFilter(List<ComponentFilterSpec> componentsFilter) {
    this.componentsFilter = componentsFilter;
    return this;
  }

  // Rebuilds the list when it was set to null, so adding after setComponentsFilter(null) still
  // works.
  public UpgradePlanActionRequest addComponentsFilterItem(ComponentFilterSpec componentsFilterItem) {
    if (this.componentsFilter == null) {
      this.componentsFilter = new ArrayList<>();
    }
    this.componentsFilter.add(componentsFilterItem);
    return this;
  }

  /**
   * Get componentsFilter
   *
   * @return componentsFilter
   */
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_COMPONENTS_FILTER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<ComponentFilterSpec> getComponentsFilter() {
    return componentsFilter;
  }

  @JsonProperty(JSON_PROPERTY_COMPONENTS_FILTER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setComponentsFilter(List<ComponentFilterSpec> componentsFilter) {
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
    // Two requests are equal only if their filter lists hold equal items in the same order.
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
