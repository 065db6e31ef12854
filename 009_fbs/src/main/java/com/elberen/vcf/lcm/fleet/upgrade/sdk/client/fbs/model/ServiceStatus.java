/*
 * Gives the two service states, HEALTHY and OFFLINE, which Jackson writes and reads as their
 * names.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ServiceStatus {
  HEALTHY("HEALTHY"),
  OFFLINE("OFFLINE");
  private final String value;
  ServiceStatus(String value) { this.value = value; }
  @JsonValue public String getValue() { return value; }
  @Override public String toString() { return String.valueOf(value); }
  /**
   * Any other text, such as "DEGRADED" or "healthy", throws IllegalArgumentException and stops
   * reading.
   */
  @JsonCreator public static ServiceStatus fromValue(String value) {
    for (ServiceStatus b : ServiceStatus.values()) { if (b.value.equals(value)) { return b; } }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
