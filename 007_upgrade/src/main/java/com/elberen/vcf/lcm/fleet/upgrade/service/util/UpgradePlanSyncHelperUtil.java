package com.elberen.vcf.lcm.fleet.upgrade.service.util;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;

import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Helper class for upgrade plan sync related validations
 */
@Slf4j
public class UpgradePlanSyncHelperUtil {

    /**
     * Determines if an upgrade plan represents a VCF patch upgrade.
     * A patch upgrade is one where every non-null component's current and desired versions
     * are lenient-equal.
     *
     * @param components List of components in the upgrade plan (can be null)
     * @return true if this is a patch upgrade plan, false otherwise
     */
    public static boolean isPatchUpgradePlan(List<Component> components) {
        // A null or empty list counts as not a patch plan, while a list holding only nulls passes
        // allMatch and counts as one.
        if (CollectionUtils.isEmpty(components)) {
            log.debug("No components provided, not a patch upgrade plan");
            return false;
        }

        // Check if ALL components are patch upgrades
        return components.stream()
                .filter(Objects::nonNull)
                .allMatch(component -> isPatchUpgradeForComponent(component));
    }

    /**
     * Determines if a specific component represents a patch upgrade.
     * Uses lenientEquals() from VMwareProductVersion to compare current and desired versions.
     *
     * @param component the component to check
     * @return true if current and desired versions are lenient-equal
     */
    private static boolean isPatchUpgradeForComponent(Component component) {
        // Unreachable from isPatchUpgradePlan, which filters out nulls first, but it keeps direct
        // callers from getting a NullPointerException.
        if (component == null) {
            return false;
        }

        try {
            VMwareProductVersion currentVersion = component.getCurrentVersion();
            VMwareProductVersion desiredVersion = component.getDesiredVersion();

            // A missing version on either side makes the whole plan non-patch.
            if (currentVersion == null || desiredVersion == null) {
                log.warn("Component {} has null version(s): current={}, desired={}",
                        component.getComponentId(), currentVersion, desiredVersion);
                return false;
            }

            // lenientEquals, not equals, decides a patch, so versions need not match exactly to
            // count as one.
            return currentVersion.lenientEquals(desiredVersion);
        } catch (Exception e) {
            log.error("Error checking patch upgrade for component {}: {}",
                    component.getComponentId(), e.getMessage(), e);
            return false;
        }
    }

    public static VMwareProductVersion getVcfRelease(List<Component> sddcLcmComponents) {
        return null;
    }
}
