/*
 * Carries the capacity requested for a volume, with both the id and the capacity as strings under
 * the JSON keys id and capacity. It does not extend the fuller volume type, and equality, hashing
 * and text output cover exactly these two fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Requested volume capacity.
 */
@Schema(name = "VspVolumeBase", description = "Requested volume capacity")
public class VspVolumeBase {

  private String id;
  private String capacity;

  @Schema(name = "id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("id")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Schema(name = "capacity", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("capacity")
  public String getCapacity() {
    return capacity;
  }

  public void setCapacity(String capacity) {
    this.capacity = capacity;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VspVolumeBase other = (VspVolumeBase) o;
    // Equal only when both id and capacity match, with nulls matching nulls.
    return Objects.equals(this.id, other.id) &&
        Objects.equals(this.capacity, other.capacity);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, capacity);
  }

  @Override
  public String toString() {
    return "class VspVolumeBase {" +
        " id: " + id +
        " capacity: " + capacity +
        " }";
  }
}
