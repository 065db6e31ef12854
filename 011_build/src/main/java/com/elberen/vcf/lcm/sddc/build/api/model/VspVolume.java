/*
 * Describes one volume of a component with identity fields, three sizes kept as strings and an
 * Integer count, each under the JSON key of the same name. Sizes are opaque text here and nothing
 * parses them, so two strings that spell the same size differently are different values to equals.
 * Any field may stay null.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Volume of a VSP component.
 */
@Schema(name = "VspVolume", description = "Volume of a VSP component")
public class VspVolume {

  private String id;
  private String name;
  private String description;
  /**
   * capacity, totalCapacity and used are free-form strings; this class enforces no unit and no
   * numeric range.
   */
  private String capacity;
  private String totalCapacity;
  private String used;
  /**
   * Integer rather than int, so an absent count stays null and is kept apart from 0.
   */
  private Integer count;

  @Schema(name = "id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("id")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Schema(name = "name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Schema(name = "description", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("description")
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Schema(name = "capacity", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("capacity")
  public String getCapacity() {
    return capacity;
  }

  public void setCapacity(String capacity) {
    this.capacity = capacity;
  }

  @Schema(name = "totalCapacity", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("totalCapacity")
  public String getTotalCapacity() {
    return totalCapacity;
  }

  public void setTotalCapacity(String totalCapacity) {
    this.totalCapacity = totalCapacity;
  }

  @Schema(name = "used", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("used")
  public String getUsed() {
    return used;
  }

  public void setUsed(String used) {
    this.used = used;
  }

  @Schema(name = "count", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("count")
  public Integer getCount() {
    return count;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VspVolume other = (VspVolume) o;
    // Compares all seven fields, so two volumes with the same id but different used values are not
    // equal; this is equality of values, not identity by id.
    return Objects.equals(this.id, other.id) &&
        Objects.equals(this.name, other.name) &&
        Objects.equals(this.description, other.description) &&
        Objects.equals(this.capacity, other.capacity) &&
        Objects.equals(this.totalCapacity, other.totalCapacity) &&
        Objects.equals(this.used, other.used) &&
        Objects.equals(this.count, other.count);
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals compares, which keeps hashCode consistent with
    // equals.
    return Objects.hash(id, name, description, capacity, totalCapacity, used, count);
  }

  @Override
  public String toString() {
    return "class VspVolume {" +
        " id: " + id +
        " name: " + name +
        " description: " + description +
        " capacity: " + capacity +
        " totalCapacity: " + totalCapacity +
        " used: " + used +
        " count: " + count +
        " }";
  }
}
