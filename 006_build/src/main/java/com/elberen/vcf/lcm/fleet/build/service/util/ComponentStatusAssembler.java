package com.elberen.vcf.lcm.fleet.build.service.util;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatus;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatuses;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatusesSpec;

import java.util.UUID;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * ComponentStatus assembler for converting between SDDC Service component status models and Fleet API models.
 */
public class ComponentStatusAssembler {

  /**
   * Converts SDDC Service ComponentStatuses to Fleet API ComponentStatuses.
   * 
   * @param componentStatus The SDDC service component statuses
   * @return Fleet API ComponentStatuses
   */
  public static ComponentStatuses toFleetComponentStatuses(com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatuses componentStatus) {
    // Null input or an empty list both give an empty ComponentStatuses built by its no-argument
    // constructor.
    if (componentStatus == null || CollectionUtils.isEmpty(componentStatus.getComponentStatuses())) {
      return new ComponentStatuses();
    }
    return ComponentStatuses.builder()
      .componentStatuses(componentStatus.getComponentStatuses()
        .stream()
        .map(ComponentStatusAssembler::toFleetComponentStatus)
        .toList())
      .build();
  }

  /**
   * Converts a string status to Fleet API ComponentStatus.
   * 
   * @param componentId The component ID
   * @param componentStatus The status string
   * @return Fleet API ComponentStatus, or null if the status is blank
   */
  public static ComponentStatus toFleetComponentStatus(UUID componentId, String componentStatus) {
    // Blank, empty or null status text gives null instead of calling fromValue.
    if (StringUtils.isBlank(componentStatus)) {
      return null;
    }
    return ComponentStatus.builder()
        .id(componentId)
        .status(ComponentStatus.StatusEnum.fromValue(componentStatus))
        .build();
  }

  /**
   * Converts SDDC Service ComponentStatus to Fleet API ComponentStatus.
   * 
   * @param componentStatus The SDDC service component status
   * @return Fleet API ComponentStatus
   */
  public static ComponentStatus toFleetComponentStatus(com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatus componentStatus) {
    if (componentStatus == null) {
      return null;
    }
    return ComponentStatus.builder()
        .id(componentStatus.getId())
        .status(ComponentStatus.StatusEnum.fromValue(componentStatus.getStatus().getValue()))
        .build();
  }

  /**
   * Converts Fleet API ComponentStatusesSpec to SDDC Service ComponentStatusesSpec.
   * 
   * @param componentStatusesSpec The Fleet API component statuses spec
   * @return SDDC Service ComponentStatusesSpec
   */
  public static ComponentStatusesSpec toSddcComponentStatusSpec(com.elberen.vcf.lcm.fleet.build.api.model.ComponentStatusesSpec componentStatusesSpec) {
    // Only the component IDs are copied across; the argument must not be null.
    com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatusesSpec sbsSpec = new com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatusesSpec();
    sbsSpec.setComponentIds(componentStatusesSpec.getComponentIds());
    return sbsSpec;
  }
}
