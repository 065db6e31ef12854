/*
 * Fixed set of eligibility states for a single upgrade plan component, each carried in JSON as a
 * string identical to its constant name. Jackson writes that string from getValue and reads it
 * back only through fromValue.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Upgrade eligibility of a plan component
 */
public enum UpgradePlanComponentEligibilityStatus {
  ELIGIBLE("ELIGIBLE"),

  INELIGIBLE("INELIGIBLE"),

  PENDING("PENDING"),

  ON_TARGET("ON_TARGET"),

  HIGHER_THAN_TARGET("HIGHER_THAN_TARGET");

  private String value;

  UpgradePlanComponentEligibilityStatus(String value) {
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
   * Exact, case-sensitive scan of values(): a lower-case string such as "eligible", or null, finds
   * no match and throws IllegalArgumentException.
   */
  @JsonCreator
  public static UpgradePlanComponentEligibilityStatus fromValue(String value) {
    for (UpgradePlanComponentEligibilityStatus b : UpgradePlanComponentEligibilityStatus.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
