// Stand-in for the generated model of the VSP API client (not available).
package com.elberen.vcf.vsp.api.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

public class InventoryComponent {
  public static final String JSON_PROPERTY_ID = "id";
  private UUID id;

  public InventoryComponent id(UUID id) { this.id = id; return this; }
  @JsonProperty(JSON_PROPERTY_ID) public UUID getId() { return id; }
  @JsonProperty(JSON_PROPERTY_ID) public void setId(UUID id) { this.id = id; }
}
