/*
 * Two node types, PLATFORM and COLLECTOR, with string values equal to their names. fromValue is
 * the Jackson creator and accepts only an exact match, so "platform" or null throws
 * IllegalArgumentException; getValue writes the string back.
 */
package com.elberen.vcf.lcm.build.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Node type of an Operations for networks node.
 */
public enum VrniNodeType {
  PLATFORM("PLATFORM"),

  COLLECTOR("COLLECTOR");

  private final String value;

  VrniNodeType(String value) {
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

  @JsonCreator
  public static VrniNodeType fromValue(String value) {
    for (VrniNodeType b : VrniNodeType.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
