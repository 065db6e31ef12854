/*
 * Names the three ways an upgrade plan can run: PRECHECK, APPLY and CONFIGURE. Each is exchanged
 * in JSON as its own name.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum UpgradePlanExecutionType {
  PRECHECK("PRECHECK"),
  APPLY("APPLY"),
  CONFIGURE("CONFIGURE");
  private final String value;
  UpgradePlanExecutionType(String value) { this.value = value; }
  @JsonValue public String getValue() { return value; }
  @Override public String toString() { return String.valueOf(value); }
  /**
   * Text outside those three names throws IllegalArgumentException instead of returning null, so a
   * caller never receives an empty result.
   */
  @JsonCreator public static UpgradePlanExecutionType fromValue(String value) {
    for (UpgradePlanExecutionType b : UpgradePlanExecutionType.values()) { if (b.value.equals(value)) { return b; } }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
