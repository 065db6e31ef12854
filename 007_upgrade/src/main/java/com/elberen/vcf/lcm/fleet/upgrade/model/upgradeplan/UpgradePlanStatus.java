package com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan;

public enum UpgradePlanStatus {
    DRAFT, /// Upgrade plan is in draft state
    SYNCING, /// Upgrade plan is being synchronized with its current state.
    READY, /// Upgrade plan is ready for execution
    COMPLETED;/// Upgrade plan has completed related action

    /**
     * Case-sensitive lookup. An unknown name loses its text in the rethrown exception, and null
     * escapes as NullPointerException.
     */
    public static UpgradePlanStatus value(String value) throws IllegalArgumentException {
        try {
            return valueOf(value);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Failed to fetch the upgrade plan status with value provided");
        }
    }
}
