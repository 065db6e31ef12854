// Stand-in for the generated model of the Ops suite API client (not available).
package com.elberen.vcf.ops.suite.api.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Collectors {
  public static final String JSON_PROPERTY_COLLECTOR = "collector";
  private List<Collector> collector;

  public Collectors collector(List<Collector> collector) { this.collector = collector; return this; }
  @JsonProperty(JSON_PROPERTY_COLLECTOR) public List<Collector> getCollector() { return collector; }
  @JsonProperty(JSON_PROPERTY_COLLECTOR) public void setCollector(List<Collector> collector) { this.collector = collector; }
}
