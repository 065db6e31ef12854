// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

public class LcmMigrationProduct {
  public static final String JSON_PROPERTY_ID = "id";
  private String id;
  public static final String JSON_PROPERTY_VERSION = "version";
  private String version;
  public static final String JSON_PROPERTY_PROPERTIES = "properties";
  private Map<String, String> properties;
  public static final String JSON_PROPERTY_NODES = "nodes";
  private List<LcmMigrationNode> nodes;

  public LcmMigrationProduct id(String id) { this.id = id; return this; }
  @JsonProperty(JSON_PROPERTY_ID) public String getId() { return id; }
  @JsonProperty(JSON_PROPERTY_ID) public void setId(String id) { this.id = id; }
  public LcmMigrationProduct version(String version) { this.version = version; return this; }
  @JsonProperty(JSON_PROPERTY_VERSION) public String getVersion() { return version; }
  @JsonProperty(JSON_PROPERTY_VERSION) public void setVersion(String version) { this.version = version; }
  public LcmMigrationProduct properties(Map<String, String> properties) { this.properties = properties; return this; }
  @JsonProperty(JSON_PROPERTY_PROPERTIES) public Map<String, String> getProperties() { return properties; }
  @JsonProperty(JSON_PROPERTY_PROPERTIES) public void setProperties(Map<String, String> properties) { this.properties = properties; }
  public LcmMigrationProduct nodes(List<LcmMigrationNode> nodes) { this.nodes = nodes; return this; }
  @JsonProperty(JSON_PROPERTY_NODES) public List<LcmMigrationNode> getNodes() { return nodes; }
  @JsonProperty(JSON_PROPERTY_NODES) public void setNodes(List<LcmMigrationNode> nodes) { this.nodes = nodes; }
}
