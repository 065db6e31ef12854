/*
 * Lists the states of a component execution and parses a state from its exact constant name.
 */
package com.elberen.vcf.lcm.fleet.upgrade.model.component;

public enum ComponentExecutionStatus {

    NOT_STARTED, IN_PROGRESS, SUCCESS, FAILED, CANCELED;

    /**
     * Look up & return the enum constant with the given name.
     */
    public static ComponentExecutionStatus value(String value) throws IllegalArgumentException {
        try {
            // valueOf is case-sensitive, and a null name raises NullPointerException, which is not
            // caught here.
            return ComponentExecutionStatus.valueOf(value);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Failed to fetch the component execution status with value provided");
        }
    }

}
