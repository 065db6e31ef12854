/*
 * Holds two string constants for node type names, each equal to its own field name.
 */
package com.elberen.vcf.lcm.sdk.vrni;

public class NodeType {

    public static final String PROXY_VM = "PROXY_VM";
    public static final String PLATFORM_VM = "PLATFORM_VM";
}
