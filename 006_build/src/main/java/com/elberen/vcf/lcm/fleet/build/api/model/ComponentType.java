/*
 * Enum of component type codes with a single constant, OPS, written to and read from JSON as its
 * value string.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ComponentType {
  OPS("OPS");

  private final String value;

  ComponentType(String value) {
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
   * Only the exact string "OPS" succeeds; any other value, or null, raises
   * IllegalArgumentException. A new type therefore needs a new constant here.
   */
  @JsonCreator
  public static ComponentType fromValue(String value) {
    for (ComponentType b : ComponentType.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
