// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ComponentServiceAccountSpec {
  private String username;
  private TargetServiceType targetServiceType;
  public ComponentServiceAccountSpec username(String username) { this.username = username; return this; }
  public ComponentServiceAccountSpec targetServiceType(TargetServiceType targetServiceType) { this.targetServiceType = targetServiceType; return this; }
}
