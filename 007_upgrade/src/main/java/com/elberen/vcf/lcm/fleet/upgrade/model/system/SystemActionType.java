/*
 * Single system action type, APPLY.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.system;

public enum SystemActionType {
    APPLY;

    /**
     * Matches the exact, case-sensitive constant name; an unknown name is rethrown with a fixed
     * message that drops the input and the cause.
     */
    public static SystemActionType value(final String value) throws IllegalArgumentException {
        try {
            return valueOf(value);
        } catch (final IllegalArgumentException e) {
            throw new IllegalArgumentException("Failed to fetch the upgrade plan action type with value provided");
        }
    }
}
