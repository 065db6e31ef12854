/*
 * Pairs a component's UUID with its running state. The state is mapped through StatusEnum, whose
 * wire strings are in mixed case and differ from the constant names. The bean is Jackson-mapped
 * and has value equality and a readable toString.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;
import java.util.UUID;

/**
 * Running status of a component.
 */
@Schema(name = "ComponentStatus", description = "Running status of a component")
public class ComponentStatus {

  /**
   * Wire strings differ from constant names: the constant NOT_RUNNING travels as "NotRunning", and
   * toString also prints the wire form.
   */
  public enum StatusEnum {
    RUNNING("Running"),
    NOT_RUNNING("NotRunning"),
    UNKNOWN("Unknown");

    private final String value;

    StatusEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Matching is exact and case-sensitive, so "Running" maps to RUNNING while "RUNNING",
     * "running" or null throw and fail the deserialization.
     */
    @JsonCreator
    public static StatusEnum fromValue(String value) {
      for (StatusEnum b : StatusEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  /**
   * Jackson maps this from the standard textual UUID form; malformed text fails deserialization.
   */
  private UUID id;
  private StatusEnum status;

  @Schema(name = "id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("id")
  public UUID getId() {
    return id;
  }

  public void setId(UUID id) {
    this.id = id;
  }

  @Schema(name = "status", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("status")
  public StatusEnum getStatus() {
    return status;
  }

  public void setStatus(StatusEnum status) {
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
    ComponentStatus other = (ComponentStatus) o;
    // Compares the UUID by value and the status by enum identity; null fields match only null.
    return Objects.equals(this.id, other.id) &&
        Objects.equals(this.status, other.status);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, status);
  }

  @Override
  public String toString() {
    return "class ComponentStatus {" +
        " id: " + id +
        " status: " + status +
        " }";
  }
}
