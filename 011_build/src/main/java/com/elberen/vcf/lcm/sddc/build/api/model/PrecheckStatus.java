/*
 * Lists the five states a precheck run can be in. Jackson serializes each as its string value and
 * reads it back through fromValue().
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Status of a precheck run.
 */
public enum PrecheckStatus {
  PENDING("PENDING"),
  RUNNING("RUNNING"),
  SUCCEEDED("SUCCEEDED"),
  SKIPPED("SKIPPED"),
  FAILED("FAILED");

  private final String value;

  PrecheckStatus(String value) {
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
  public static PrecheckStatus fromValue(String value) {
    for (PrecheckStatus b : PrecheckStatus.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    // Any string outside the five values ends here, including null or a different case such as
    // "failed".
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
