/*
 * Request naming, by UUID, the components whose statuses are wanted.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class ComponentStatusesSpec {

  private List<UUID> componentIds;

  /**
   * Fluent setter that stores the given list reference and returns this for chaining.
   */
  public ComponentStatusesSpec componentIds(List<UUID> componentIds) {
    this.componentIds = componentIds;
    return this;
  }
}
