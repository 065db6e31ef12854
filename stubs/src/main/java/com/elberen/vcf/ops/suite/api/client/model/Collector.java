// Stand-in for the generated model of the Ops suite API client (not available).
package com.elberen.vcf.ops.suite.api.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

public class Collector {
  public enum StateEnum {
    UP("UP"),
    DOWN("DOWN"),
    UNKNOWN("UNKNOWN");
    private final String value;
    StateEnum(String value) { this.value = value; }
    @JsonValue public String getValue() { return value; }
    @Override public String toString() { return String.valueOf(value); }
    @JsonCreator public static StateEnum fromValue(String value) {
      for (StateEnum b : StateEnum.values()) { if (b.value.equals(value)) { return b; } }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  public static final String JSON_PROPERTY_NAME = "name";
  private String name;
  public static final String JSON_PROPERTY_STATE = "state";
  private StateEnum state;

  public Collector name(String name) { this.name = name; return this; }
  @JsonProperty(JSON_PROPERTY_NAME) public String getName() { return name; }
  @JsonProperty(JSON_PROPERTY_NAME) public void setName(String name) { this.name = name; }
  public Collector state(StateEnum state) { this.state = state; return this; }
  @JsonProperty(JSON_PROPERTY_STATE) public StateEnum getState() { return state; }
  @JsonProperty(JSON_PROPERTY_STATE) public void setState(StateEnum state) { this.state = state; }
}
