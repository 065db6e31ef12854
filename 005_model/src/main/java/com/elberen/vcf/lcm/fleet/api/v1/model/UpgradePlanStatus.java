/*
 * Four lifecycle states of an upgrade plan, written to JSON as their own names by getValue and
 * parsed back by fromValue.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Status of an upgrade plan
 */
public enum UpgradePlanStatus {
  DRAFT("DRAFT"),

  SYNCING("SYNCING"),

  READY("READY"),

  COMPLETED("COMPLETED");

  private String value;

  UpgradePlanStatus(String value) {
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
   * Case-sensitive lookup: null or any unknown string, such as "ready", throws
   * IllegalArgumentException.
   */
  @JsonCreator
  public static UpgradePlanStatus fromValue(String value) {
    for (UpgradePlanStatus b : UpgradePlanStatus.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
