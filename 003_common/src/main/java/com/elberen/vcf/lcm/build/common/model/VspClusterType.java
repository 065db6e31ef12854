/*
 * Defines the two cluster type names as plain string constants.
 */
package com.elberen.vcf.lcm.build.common.model;

public class VspClusterType {
    public static final String MANAGEMENT = "MANAGEMENT";
    public static final String CONSUMPTION = "CONSUMPTION";
}
