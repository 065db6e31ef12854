/*
 * Names a component by sddcLcmId and type and carries a free-form configSpec map. This class does
 * not check the map's keys or value types.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class ComponentRefreshActionSpec {

  private UUID sddcLcmId;

  private String componentType;

  private Map<String, Object> configSpec;
}
