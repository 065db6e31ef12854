// Stand-in for the generated model of the SDDC LCM build API client (not available): one-of wrapper
// chosen by the "deploymentType" property.
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public class ComponentSpec extends AbstractOpenApiSchema {
  public ComponentSpec() {
    super("deploymentType", OvaComponentSpec.class, VspComponentSpec.class, VspClusterSpec.class, ComponentImportSpec.class);
  }

  @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
  static ComponentSpec fromNode(JsonNode node) throws IOException {
    return new ComponentSpec().read(node);
  }
}
