/*
 * Carries the input for an upgrade plan: the desired software and a list of component filters.
 * Jackson builds it through the no-argument constructor and annotated setters, and writes it
 * through the annotated getters with desiredSoftware first. equals, hashCode and toString cover
 * both fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Object contains desired software details
 */

@JsonPropertyOrder({
  UpgradePlanSpec.JSON_PROPERTY_DESIRED_SOFTWARE,
  UpgradePlanSpec.JSON_PROPERTY_COMPONENTS_FILTER
})

public class UpgradePlanSpec {
  public static final String JSON_PROPERTY_DESIRED_SOFTWARE = "desiredSoftware";
  // Starts null even though the getter is marked Nonnull. Nothing in this class checks that
  // annotation, so callers must set this field before the spec is used or written out.
  private DesiredSoftware desiredSoftware;

  public static final String JSON_PROPERTY_COMPONENTS_FILTER = "componentsFilter";
  // Starts as an empty list, so an instance with no filters added has an empty list rather than
  // null. Setting it to null leaves it to the mapper's default inclusion rules whether the key
  // appears.
  private List<ComponentFilterSpec> componentsFilter = new ArrayList<>();

  public UpgradePlanSpec () {
  }

  public UpgradePlanSpec desiredSoftware(DesiredSoftware desiredSoftware) {
    this.desiredSoftware = desiredSoftware;
    return this;
  }

   /**
   * Get desiredSoftware
   * @return desiredSoftware
  **/
  @JsonProperty(JSON_PROPERTY_DESIRED_SOFTWARE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  @Nonnull

  public DesiredSoftware getDesiredSoftware() {
    return desiredSoftware;
  }


  // Include.ALWAYS on both accessors means the key is written even when the value is null, so a
  // fresh instance serializes with "desiredSoftware": null.
  @JsonProperty(JSON_PROPERTY_DESIRED_SOFTWARE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDesiredSoftware(DesiredSoftware desiredSoftware) {
    this.desiredSoftware = desiredSoftware;
  }


  public UpgradePlanSpec componentsFilter(List<ComponentFilterSpec> componentsFilter) {
    this.componentsFilter = componentsFilter;
    return this;
  }

  // Replaces a null list with a new empty one before appending, so it still works after
  // componentsFilter(null). Items are kept in call order, and duplicates are allowed.
  public UpgradePlanSpec addComponentsFilterItem(ComponentFilterSpec componentsFilterItem) {
    if (this.componentsFilter == null) {
      this.componentsFilter = new ArrayList<>();
    }
    this.componentsFilter.add(componentsFilterItem);
    return this;
  }

   /**
   * Get componentsFilter
   * @return componentsFilter
  **/
  @JsonProperty(JSON_PROPERTY_COMPONENTS_FILTER)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable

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
    UpgradePlanSpec upgradePlanSpec = (UpgradePlanSpec) o;
    // Compares both fields with Objects.equals, so the filter lists must hold equal items in the
    // same order for two specs to be equal.
    return Objects.equals(this.desiredSoftware, upgradePlanSpec.desiredSoftware) &&
        Objects.equals(this.componentsFilter, upgradePlanSpec.componentsFilter);
  }

  @Override
  public int hashCode() {
    return Objects.hash(desiredSoftware, componentsFilter);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UpgradePlanSpec {\n");
    sb.append("    desiredSoftware: ").append(toIndentedString(desiredSoftware)).append("\n");
    sb.append("    componentsFilter: ").append(toIndentedString(componentsFilter)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null value prints as the word null; any other value gets four spaces after each line
    // break, so nested output stays indented under its label.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
