/*
 * Builds an UpgradePlanTarget from an upgrade-plan action request's component filter. The ids of
 * all filter entries become one COMPONENT_ID list, and each entry that has a user input spec is
 * stored under its id string. A null request gives an empty built target, and so does a request
 * whose filter is null. A non-null filter always sets both maps, which are empty when the filter
 * list is empty.
 */
package com.elberen.vcf.lcm.fleet.upgrade.controller.util;

import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentFilterSpec;
import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanActionRequest;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTarget;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTargetType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

/**
 * Utility class for creating UpgradePlanTarget objects from DTOs.
 */
@Slf4j
public class UpgradePlanTargetHelperUtil {

    public static UpgradePlanTarget createUpgradePlanTarget(UpgradePlanActionRequest upgradePlanActionRequest) {
        UpgradePlanTarget upgradePlanTarget = UpgradePlanTarget.builder().build();
        if (upgradePlanActionRequest == null) {
            return upgradePlanTarget;
        }

        if (upgradePlanActionRequest.getComponentsFilter() != null) {
            log.debug("Processing components filter: {}", upgradePlanActionRequest.getComponentsFilter());
            List<ComponentFilterSpec> specs = upgradePlanActionRequest.getComponentsFilter();
            Map<UpgradePlanTargetType, List<String>> filteredComponentIdMap = new HashMap<>();
            Map<String, Object> componentUserInputSpecs = new HashMap<>();
            if (specs != null && specs.size() > 0) {
                // A filter entry with a null id fails here with a NullPointerException.
                List<String> componentIds = specs.stream()
                        .map(spec -> spec.getId().toString())
                        .collect(Collectors.toList());
                // Map.of replaces the mutable HashMap with an immutable single-key map.
                filteredComponentIdMap = Map.of(UpgradePlanTargetType.COMPONENT_ID, componentIds);

                for (ComponentFilterSpec spec : specs) {
                    if (spec.getUserInputSpec() != null) {
                        log.info("Processing user input spec for component {}", spec.getId());
                        // Duplicate ids overwrite each other here, while the id list keeps them
                        // all: with filters A(s1), B(no spec), A(s2) the ids are [A, B, A] and the
                        // specs are {A: s2}.
                        componentUserInputSpecs.put(spec.getId().toString(), spec.getUserInputSpec());
                    }
                }
            }
            // toBuilder keeps every other field of the target and replaces only these two maps.
            upgradePlanTarget = upgradePlanTarget.toBuilder()
                    .upgradePlanTargetsMap(filteredComponentIdMap)
                    .componentUserInputSpecs(componentUserInputSpecs)
                    .build();
        }
        return upgradePlanTarget;
    }
}
