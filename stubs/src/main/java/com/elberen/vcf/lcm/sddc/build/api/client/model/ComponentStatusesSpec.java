// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;
import java.util.UUID;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ComponentStatusesSpec {
  private List<UUID> componentIds;
  public ComponentStatusesSpec componentIds(List<UUID> componentIds) { this.componentIds = componentIds; return this; }
}
