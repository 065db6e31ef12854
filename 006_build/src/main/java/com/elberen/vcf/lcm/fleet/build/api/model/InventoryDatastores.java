package com.elberen.vcf.lcm.fleet.build.api.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Passes through the management cluster datastores answer of the SDDC LCM as received.
 */
public class InventoryDatastores {

  /**
   * LinkedHashMap keeps the received key order when the map is written back out.
   */
  private Map<String, Object> properties = new LinkedHashMap<>();

  @JsonAnyGetter
  public Map<String, Object> getProperties() {
    return properties;
  }

  /**
   * Collects every top-level JSON field; a repeated name overwrites the earlier value.
   */
  @JsonAnySetter
  public void setProperty(String name, Object value) {
    properties.put(name, value);
  }
}
