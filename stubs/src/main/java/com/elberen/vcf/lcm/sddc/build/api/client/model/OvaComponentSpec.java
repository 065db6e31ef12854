// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OvaComponentSpec {
  private String deploymentType;
  private String componentType;
  private List<OvaNodeSpec> nodeSpecs;
  private Map<String, Object> configSpec;
}
