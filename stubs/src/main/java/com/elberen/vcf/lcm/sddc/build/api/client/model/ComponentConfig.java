// Stand-in for the generated model of the SDDC LCM build API client (not available): one-of wrapper
// chosen by the "type" property.
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class ComponentConfig extends AbstractOpenApiSchema {
  public ComponentConfig() {
    super("type", OvaComponentConfig.class, VspComponentConfig.class, VspClusterConfig.class);
  }

  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ComponentConfig fromNode(JsonNode node) throws IOException {
    return new ComponentConfig().read(node);
  }

  public static ComponentConfig fromJson(String json) throws IOException {
    return fromNode(parse(json));
  }

  public OvaComponentConfig getOvaComponentConfig() {
    return getActualInstanceAs(OvaComponentConfig.class);
  }

  public VspComponentConfig getVspComponentConfig() {
    return getActualInstanceAs(VspComponentConfig.class);
  }

  public VspClusterConfig getVspClusterConfig() {
    return getActualInstanceAs(VspClusterConfig.class);
  }
}
