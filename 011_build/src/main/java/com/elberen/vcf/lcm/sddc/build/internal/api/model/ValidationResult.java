/*
 * Serves as the TaskResult kind that carries nothing but its type string under the JSON key type.
 * Two validation results are equal whenever their type strings match, so instances with the same
 * type can stand in for each other in sets and maps.
 */
package com.elberen.vcf.lcm.sddc.build.internal.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Result of a validation task.
 */
@Schema(name = "ValidationResult", description = "Result of a validation task")
public class ValidationResult implements TaskResult {

  private String type;

  /**
   * Overrides the TaskResult getter; the schema marks it required, but it returns null until
   * setType runs.
   */
  @Override
  @Schema(name = "type", requiredMode = Schema.RequiredMode.REQUIRED)
  @JsonProperty("type")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ValidationResult other = (ValidationResult) o;
    // Type is the only state, so this comparison alone decides equality.
    return Objects.equals(this.type, other.type);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type);
  }

  @Override
  public String toString() {
    return "class ValidationResult {" +
        " type: " + type +
        " }";
  }
}
