// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.ArrayList;
import java.util.List;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ComponentsRestoreSpec {
  private String actionType;
  private List<RestoreBackupSpec> components;
  private String encryptionPassphrase;
  public ComponentsRestoreSpec actionType(String actionType) { this.actionType = actionType; return this; }
  public ComponentsRestoreSpec addComponentsItem(RestoreBackupSpec item) {
    if (components == null) { components = new ArrayList<>(); }
    components.add(item);
    return this;
  }
  public ComponentsRestoreSpec encryptionPassphrase(String encryptionPassphrase) { this.encryptionPassphrase = encryptionPassphrase; return this; }
}
