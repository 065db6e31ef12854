// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VcfInventoryComponentList {
  public static final String JSON_PROPERTY_COMPONENTS = "components";
  private List<VcfInventoryComponent> components;

  public VcfInventoryComponentList components(List<VcfInventoryComponent> components) { this.components = components; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENTS) public List<VcfInventoryComponent> getComponents() { return components; }
  @JsonProperty(JSON_PROPERTY_COMPONENTS) public void setComponents(List<VcfInventoryComponent> components) { this.components = components; }
}
