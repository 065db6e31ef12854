/*
 * Selects what a plan acts on: string ids grouped by how they identify targets, plus per-component
 * user inputs keyed by name.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder(toBuilder = true)
public class UpgradePlanTarget {
    /**
     * No default, so this is null unless set.
     */
    Map<UpgradePlanTargetType, List<String>> upgradePlanTargetsMap;
    /**
     * Builder fills an empty map when this is not given.
     */
    @Builder.Default
    Map<String, Object> componentUserInputSpecs = new HashMap<>();
}
