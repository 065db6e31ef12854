// Stand-in for the generated model of the SDDC LCM build API client (not available): one-of wrapper
// chosen by the "type" property.
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class ComponentConfigUpdateSpec extends AbstractOpenApiSchema {
  public ComponentConfigUpdateSpec() {
    super("type", OvaComponentConfigSpec.class, VspComponentConfigSpec.class, VspClusterConfigSpec.class);
  }

  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ComponentConfigUpdateSpec fromNode(JsonNode node) throws IOException {
    return new ComponentConfigUpdateSpec().read(node);
  }
}
