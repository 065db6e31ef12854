// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RestoreBackupSpec {
  private String componentId;
  private String componentType;
  private String path;
  private String point;
  public RestoreBackupSpec componentId(String componentId) { this.componentId = componentId; return this; }
  public RestoreBackupSpec componentType(String componentType) { this.componentType = componentType; return this; }
  public RestoreBackupSpec path(String path) { this.path = path; return this; }
  public RestoreBackupSpec point(String point) { this.point = point; return this; }
}
