/*
 * Converts between the two constants and their JSON text, which matches each constant name
 * exactly; Jackson uses getValue to write and fromValue to read.
 */
package com.elberen.vcf.lcm.sddc.build.internal.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Service whose service account is rotated instead of a component's.
 */
public enum TargetServiceType {
  VCENTER("VCENTER"),
  SDDC_MANAGER("SDDC_MANAGER");

  private final String value;

  TargetServiceType(String value) {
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
  public static TargetServiceType fromValue(String value) {
    // A linear scan with an exact match that is case-sensitive, so "vcenter" does not match
    // VCENTER.
    for (TargetServiceType b : TargetServiceType.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    // Unknown or null input throws instead of falling back to a default, so deserialization of
    // that payload fails.
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
