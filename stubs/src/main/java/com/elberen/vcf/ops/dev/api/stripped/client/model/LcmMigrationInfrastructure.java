// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class LcmMigrationInfrastructure {
  public static final String JSON_PROPERTY_PROPERTIES = "properties";
  private Map<String, String> properties;

  public LcmMigrationInfrastructure properties(Map<String, String> properties) { this.properties = properties; return this; }
  @JsonProperty(JSON_PROPERTY_PROPERTIES) public Map<String, String> getProperties() { return properties; }
  @JsonProperty(JSON_PROPERTY_PROPERTIES) public void setProperties(Map<String, String> properties) { this.properties = properties; }
}
