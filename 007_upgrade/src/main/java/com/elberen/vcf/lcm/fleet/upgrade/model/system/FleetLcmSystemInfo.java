/*
 * Mutable holder pairing current and target product versions, a list of versions available as
 * targets and a list of upgrade plan bundles with an upgrade task's id and status; Lombok
 * generates accessors, equality, both constructors and a builder with toBuilder copies.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.system;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanBundles;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecutionStatus;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@AllArgsConstructor
@NoArgsConstructor
public class FleetLcmSystemInfo {
    private VMwareProductVersion currentVersion;
    private VMwareProductVersion targetVersion;
    private List<VMwareProductVersion> availableTargetVersions;
    private List<UpgradePlanBundles> bundles;
    private UUID upgradeTaskId;
    private ComponentExecutionStatus upgradeTaskStatus;

}
