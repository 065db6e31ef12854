/*
 * Tells how a target list entry identifies what it selects.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan;

public enum UpgradePlanTargetType {
    COMPONENT_ID, RESOURCE_TYPE, SDDC_GROUP_ID;

    /**
     * Case-sensitive lookup; the rethrown error omits the rejected value.
     */
    public static UpgradePlanTargetType value(String value) throws IllegalArgumentException {
        try {
            return valueOf(value);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Failed to fetch the upgrade plan target type with value provided");
        }
    }
}
