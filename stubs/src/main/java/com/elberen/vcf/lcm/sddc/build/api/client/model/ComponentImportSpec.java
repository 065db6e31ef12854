// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ComponentImportSpec {
  private String deploymentType;
  private String componentType;
  private String version;
  private ComponentRepository repository;
  private String fqdn;
  private String certificate;
  private String username;
  private String password;
  private String size;
  private String vmId;
}
