// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Map;

public class VcfInventoryNode {
  public enum NodeTypeEnum {
    MASTER("MASTER"),
    REPLICA("REPLICA"),
    DATA("DATA"),
    CLOUD_PROXY("CLOUD_PROXY"),
    WITNESS("WITNESS"),
    PLATFORM("PLATFORM"),
    PLATFORM_MASTER("PLATFORM_MASTER"),
    COLLECTOR("COLLECTOR"),
    VSP_NODE("VSP_NODE"),
    VCFA_NODE("VCFA_NODE");
    private final String value;
    NodeTypeEnum(String value) { this.value = value; }
    @JsonValue public String getValue() { return value; }
    @Override public String toString() { return String.valueOf(value); }
    @JsonCreator public static NodeTypeEnum fromValue(String value) {
      for (NodeTypeEnum b : NodeTypeEnum.values()) { if (b.value.equals(value)) { return b; } }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  public static final String JSON_PROPERTY_NODE_UUID = "nodeUuid";
  private String nodeUuid;
  public static final String JSON_PROPERTY_NODE_TYPE = "nodeType";
  private NodeTypeEnum nodeType;
  public static final String JSON_PROPERTY_PROPERTIES = "properties";
  private Map<String, String> properties;
  public static final String JSON_PROPERTY_VCF_INSTANCE = "vcfInstance";
  private ComponentVcfInstance vcfInstance;

  public VcfInventoryNode nodeUuid(String nodeUuid) { this.nodeUuid = nodeUuid; return this; }
  @JsonProperty(JSON_PROPERTY_NODE_UUID) public String getNodeUuid() { return nodeUuid; }
  @JsonProperty(JSON_PROPERTY_NODE_UUID) public void setNodeUuid(String nodeUuid) { this.nodeUuid = nodeUuid; }
  public VcfInventoryNode nodeType(NodeTypeEnum nodeType) { this.nodeType = nodeType; return this; }
  @JsonProperty(JSON_PROPERTY_NODE_TYPE) public NodeTypeEnum getNodeType() { return nodeType; }
  @JsonProperty(JSON_PROPERTY_NODE_TYPE) public void setNodeType(NodeTypeEnum nodeType) { this.nodeType = nodeType; }
  public VcfInventoryNode properties(Map<String, String> properties) { this.properties = properties; return this; }
  @JsonProperty(JSON_PROPERTY_PROPERTIES) public Map<String, String> getProperties() { return properties; }
  @JsonProperty(JSON_PROPERTY_PROPERTIES) public void setProperties(Map<String, String> properties) { this.properties = properties; }
  public VcfInventoryNode vcfInstance(ComponentVcfInstance vcfInstance) { this.vcfInstance = vcfInstance; return this; }
  @JsonProperty(JSON_PROPERTY_VCF_INSTANCE) public ComponentVcfInstance getVcfInstance() { return vcfInstance; }
  @JsonProperty(JSON_PROPERTY_VCF_INSTANCE) public void setVcfInstance(ComponentVcfInstance vcfInstance) { this.vcfInstance = vcfInstance; }
}
