/*
 * Holds one component of an upgrade plan: its identity, type, current and desired versions,
 * eligibility, dependency ids, and the ids and statuses of its precheck and upgrade tasks. Lombok
 * generates constructors, a builder whose toBuilder makes modified copies, getters, setters,
 * toString and equals/hashCode over every field.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.component;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;

import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@NoArgsConstructor
@Builder(toBuilder = true)
@Setter
@ToString
@EqualsAndHashCode
public class Component {
  @NotNull private UUID planId;
  @NotNull private UUID componentId;
  @NotNull private ComponentType type;
  private VMwareProductVersion currentVersion;
  private UUID sddcLcmId;
  private String sddcGroupName;
  @NotNull private VMwareProductVersion desiredVersion;
  private String publicName;
  private String fqdn;
  private ComponentEligibilityStatus eligibilityStatus;
  private List<UUID> upgradeDependencies;
  private UUID precheckTaskId;
  private UUID upgradeTaskId;
  private ComponentExecutionStatus precheckTaskStatus;
  private ComponentExecutionStatus upgradeTaskStatus;
  private Map<String, Object> userInputSpec;
}
