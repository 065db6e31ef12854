/*
 * Lists node roles, each backed by a string equal to its constant name. Jackson serializes through
 * getValue and parses through fromValue, which matches case-sensitively and throws
 * IllegalArgumentException otherwise, e.g. "master" fails while "MASTER" gives MASTER.
 */
package com.elberen.vcf.lcm.build.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Node type of an Operations node.
 */
public enum OpsNodeType {
  MASTER("MASTER"),

  REPLICA("REPLICA"),

  DATA("DATA"),

  REMOTE_COLLECTOR("REMOTE_COLLECTOR"),

  ONE_WAY_REMOTE_COLLECTOR("ONE_WAY_REMOTE_COLLECTOR"),

  WITNESS("WITNESS");

  private final String value;

  OpsNodeType(String value) {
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
  public static OpsNodeType fromValue(String value) {
    for (OpsNodeType b : OpsNodeType.values()) {
      if (b.value.equals(value)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + value + "'");
  }
}
