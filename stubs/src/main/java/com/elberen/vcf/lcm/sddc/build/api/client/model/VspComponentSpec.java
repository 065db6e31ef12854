// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.Map;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VspComponentSpec {
  private String deploymentType;
  private String componentType;
  private String version;
  private String size;
  private ComponentRepository repository;
  private String fqdn;
  private String componentNamespace;
  private Map<String, Object> configSpec;
  private VspClusterSpec vspClusterSpec;
}
