// Stand-in for the generated model of the SDDC LCM build API client (not available): one-of wrapper
// chosen by the "deploymentType" property.
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class ComponentUpdateSpec extends AbstractOpenApiSchema {
  public ComponentUpdateSpec() {
    super("deploymentType", OvaComponentUpdateSpec.class);
  }

  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ComponentUpdateSpec fromNode(JsonNode node) throws IOException {
    return new ComponentUpdateSpec().read(node);
  }

  public OvaComponentUpdateSpec getOvaComponentUpdateSpec() {
    return getActualInstanceAs(OvaComponentUpdateSpec.class);
  }
}
