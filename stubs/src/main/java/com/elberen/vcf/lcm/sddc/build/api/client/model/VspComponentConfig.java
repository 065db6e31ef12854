// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VspComponentConfig {
  private String type;
  private String size;
  private List<VspVolume> volumes;
  private Map<String, Object> configSpec;
  private Boolean ceip;
}
