// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.ArrayList;
import java.util.List;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ComponentsBackupSpec {
  private String actionType;
  private List<String> componentIds;
  public ComponentsBackupSpec actionType(String actionType) { this.actionType = actionType; return this; }
  public ComponentsBackupSpec addComponentIdsItem(String item) {
    if (componentIds == null) { componentIds = new ArrayList<>(); }
    componentIds.add(item);
    return this;
  }
}
