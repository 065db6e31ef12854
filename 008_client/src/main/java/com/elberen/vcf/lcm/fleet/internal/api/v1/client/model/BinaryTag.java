/*
 * Enumerates the tags a binary's metadata can carry; its only constant, DEPOT_MANIFEST, is read
 * and written as its string value.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum BinaryTag {
  DEPOT_MANIFEST("DEPOT_MANIFEST");
  private final String value;
  BinaryTag(String value) { this.value = value; }
  @JsonValue public String getValue() { return value; }
  @Override public String toString() { return String.valueOf(value); }
  /**
   * Any tag string other than DEPOT_MANIFEST, or null, throws IllegalArgumentException, which
   * makes the surrounding JSON read fail.
   */
  @JsonCreator public static BinaryTag fromValue(String value) {
    for (BinaryTag b : BinaryTag.values()) { if (b.value.equals(value)) { return b; } }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
