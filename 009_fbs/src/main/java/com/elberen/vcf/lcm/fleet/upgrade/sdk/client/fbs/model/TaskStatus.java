/*
 * Lists the six task states, from PENDING to CANCELED. Each state is mapped to JSON as its own
 * name.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum TaskStatus {
  PENDING("PENDING"),
  SCHEDULED("SCHEDULED"),
  RUNNING("RUNNING"),
  SUCCEEDED("SUCCEEDED"),
  FAILED("FAILED"),
  CANCELED("CANCELED");
  private final String value;
  TaskStatus(String value) { this.value = value; }
  @JsonValue public String getValue() { return value; }
  @Override public String toString() { return String.valueOf(value); }
  /**
   * Matching is exact and case-sensitive, so "running" or an unknown state throws
   * IllegalArgumentException instead of returning null.
   */
  @JsonCreator public static TaskStatus fromValue(String value) {
    for (TaskStatus b : TaskStatus.values()) { if (b.value.equals(value)) { return b; } }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
