/*
 * Run-time progress of a plan's execution.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan;

public enum UpgradePlanExecutionStatus {
    NOT_STARTED, INPROGRESS, COMPLETED, CANCELLED;

    /**
     * Needs the exact constant name, such as "INPROGRESS"; unknown names get a generic message,
     * while null raises NullPointerException uncaught.
     */
    public static UpgradePlanExecutionStatus value(String value) throws IllegalArgumentException {
        try {
            return valueOf(value);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Failed to fetch the upgrade plan execution status with value provided");
        }
    }
}
