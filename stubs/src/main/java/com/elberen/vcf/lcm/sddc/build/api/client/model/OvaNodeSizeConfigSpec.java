// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.UUID;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OvaNodeSizeConfigSpec {
  private UUID nodeId;
  private String size;
  private Integer numCores;
  private Integer memoryGb;
  private Long additionalDiskSize;
  private String additionalDiskDatastoreId;
}
