/*
 * Actions a plan can be asked to run.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan;

public enum UpgradePlanActionType {
    APPLY, PRECHECK, CONFIGURE, CANCEL;

    /**
     * Matches the exact constant name only, so "apply" fails; on a miss it throws a fixed message
     * without the bad input.
     */
    public static UpgradePlanActionType value(String value) throws IllegalArgumentException {
        try {
            return valueOf(value);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Failed to fetch the upgrade plan action type with value provided");
        }
    }
}
