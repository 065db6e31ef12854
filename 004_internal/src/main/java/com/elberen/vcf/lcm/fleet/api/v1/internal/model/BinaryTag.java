/*
 * Lists the tags a binary can carry in depot metadata, and Jackson reads and writes each tag
 * through its string value; DEPOT_MANIFEST is the only one.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Tag of a binary in the depot metadata
 */
public enum BinaryTag {
  DEPOT_MANIFEST("DEPOT_MANIFEST");

  private String value;

  BinaryTag(String value) {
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
  public static BinaryTag fromValue(String value) {
    for (BinaryTag b : BinaryTag.values()) {
      // The match is exact and case-sensitive; any other string, including null, throws.
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
