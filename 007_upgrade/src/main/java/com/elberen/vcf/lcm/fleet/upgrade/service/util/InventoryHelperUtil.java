package com.elberen.vcf.lcm.fleet.upgrade.service.util;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

/**
 * Static helper with no state; both input lists must be non-null, though null elements are
 * skipped.
 */
@Slf4j
public class InventoryHelperUtil {

    /**
     * Fetches updated components from the provided list by matching with inventory components.
     *
     * This method enriches the upgrade plan components with updated information from the FBS inventory:
     * - currentVersion: Updated from inventory component's version
     * - sddcLcmId: Updated from inventory component's sddcLcmId
     *
     * @param upgradePlanComponents The original list of components from the upgrade plan
     * @param inventoryComponents The list of components from the inventory
     * @return A new list of components with updated currentVersion and sddcLcmId from inventory data
     */
    public static List<Component> fetchUpdatedUpgradePlanComponents(
            List<Component> upgradePlanComponents,
            List<com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> inventoryComponents) {

        // Create a map for faster lookups
        Map<UUID, com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component> inventoryComponentMap =
            inventoryComponents.stream()
                .filter(Objects::nonNull)
                .filter(c -> c.getId() != null)
                .collect(Collectors.toMap(
                    com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component::getId,
                    Function.identity(),
                    (existing, replacement) -> replacement
                ));

        // Create a new list with updated component information
        return upgradePlanComponents.stream()
            .filter(Objects::nonNull)
            .map(component -> {
                // Components are matched on componentId, not on the component's own id.
                UUID componentId = component.getComponentId();
                if (componentId == null) {
                    // Components without a match are returned as the same instance, so the result
                    // can mix original objects with rebuilt copies.
                    return component; // Return as-is if no componentId to match
                }

                com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model.Component inventoryComponent =
                    inventoryComponentMap.get(componentId);

                // Only currentVersion and sddcLcmId are replaced. The inventory version is passed
                // straight to the VMwareProductVersion constructor, so its handling of null or
                // badly formed values applies here.
                if (inventoryComponent != null) {
                    // Create a copy with updated values from inventory
                    return component.toBuilder()
                        .currentVersion(new VMwareProductVersion(inventoryComponent.getVersion()))
                        .sddcLcmId(inventoryComponent.getSddcLcmId())
                        .build();
                } else {
                    // Component not found in inventory, return original
                    return component;
                }
            })
            .collect(Collectors.toList());
    }
}
