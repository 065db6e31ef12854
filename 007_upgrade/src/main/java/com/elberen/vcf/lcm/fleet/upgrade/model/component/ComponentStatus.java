package com.elberen.vcf.lcm.fleet.upgrade.model.component;

public enum ComponentStatus {

    ACTIVE, FAILED;

    /**
     * Look up & return the enum constant with the given name.
     */
    public static ComponentStatus value(String value) throws IllegalArgumentException {
        // Only exact constant names ACTIVE or FAILED parse; anything else becomes a generic
        // IllegalArgumentException.
        try {
            return ComponentStatus.valueOf(value);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Failed to fetch the component status with value provided");
        }
    }

}
