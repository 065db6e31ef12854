// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VcfInventoryNodeList {
  public static final String JSON_PROPERTY_NODES = "nodes";
  private List<VcfInventoryNode> nodes;

  public VcfInventoryNodeList nodes(List<VcfInventoryNode> nodes) { this.nodes = nodes; return this; }
  @JsonProperty(JSON_PROPERTY_NODES) public List<VcfInventoryNode> getNodes() { return nodes; }
  @JsonProperty(JSON_PROPERTY_NODES) public void setNodes(List<VcfInventoryNode> nodes) { this.nodes = nodes; }
}
