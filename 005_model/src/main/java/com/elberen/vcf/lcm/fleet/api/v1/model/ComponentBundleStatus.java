/*
 * Enumerates whether a bundle is required, already upgraded or not required for a plan, and each
 * constant carries the same string that Jackson writes and reads.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Whether a component bundle is needed for the plan
 */
public enum ComponentBundleStatus {
  REQUIRED("REQUIRED"),

  ALREADY_UPGRADED("ALREADY_UPGRADED"),

  NOT_REQUIRED("NOT_REQUIRED");

  private String value;

  ComponentBundleStatus(String value) {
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
  public static ComponentBundleStatus fromValue(String value) {
    // Linear scan for an exact, case-sensitive match, so "required" or null falls through to the
    // IllegalArgumentException, which Jackson reports as a deserialization error.
    for (ComponentBundleStatus b : ComponentBundleStatus.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
