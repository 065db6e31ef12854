/*
 * Names the five states of a precheck. Each state is written to JSON as its own name through
 * getValue and read back through fromValue.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum PrecheckStatus {
  PENDING("PENDING"),
  RUNNING("RUNNING"),
  SUCCEEDED("SUCCEEDED"),
  FAILED("FAILED"),
  SKIPPED("SKIPPED");
  private final String value;
  PrecheckStatus(String value) { this.value = value; }
  @JsonValue public String getValue() { return value; }
  @Override public String toString() { return String.valueOf(value); }
  /**
   * Any string that does not match exactly, including a difference in letter case such as
   * "failed", throws IllegalArgumentException.
   */
  @JsonCreator public static PrecheckStatus fromValue(String value) {
    for (PrecheckStatus b : PrecheckStatus.values()) { if (b.value.equals(value)) { return b; } }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
