// Stand-in for the generated model of the Ops suite API client (not available).
package com.elberen.vcf.ops.suite.api.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Entry {
  public static final String JSON_PROPERTY_KEY = "key";
  private String key;
  public static final String JSON_PROPERTY_VALUES = "values";
  private List<String> values;

  public Entry key(String key) { this.key = key; return this; }
  @JsonProperty(JSON_PROPERTY_KEY) public String getKey() { return key; }
  @JsonProperty(JSON_PROPERTY_KEY) public void setKey(String key) { this.key = key; }
  public Entry values(List<String> values) { this.values = values; return this; }
  @JsonProperty(JSON_PROPERTY_VALUES) public List<String> getValues() { return values; }
  @JsonProperty(JSON_PROPERTY_VALUES) public void setValues(List<String> values) { this.values = values; }
}
