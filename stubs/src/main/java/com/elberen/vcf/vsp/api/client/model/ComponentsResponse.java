// Stand-in for the generated model of the VSP API client (not available).
package com.elberen.vcf.vsp.api.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ComponentsResponse {
  public static final String JSON_PROPERTY_COMPONENTS = "components";
  private List<InventoryComponent> components;

  public ComponentsResponse components(List<InventoryComponent> components) { this.components = components; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENTS) public List<InventoryComponent> getComponents() { return components; }
  @JsonProperty(JSON_PROPERTY_COMPONENTS) public void setComponents(List<InventoryComponent> components) { this.components = components; }
}
