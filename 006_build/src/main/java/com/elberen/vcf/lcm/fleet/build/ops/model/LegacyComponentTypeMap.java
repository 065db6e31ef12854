/*
 * Translates legacy lowercase component type strings into ComponentType values through a fixed
 * lookup table filled once at class load.
 */
package com.elberen.vcf.lcm.fleet.build.ops.model;

import com.elberen.vcf.lcm.build.api.model.ComponentType;

import java.util.HashMap;
import java.util.Map;

public class LegacyComponentTypeMap {


    private static final Map<String,ComponentType> componentTypeMap = new HashMap<>();

    static {
        componentTypeMap.put("vra", ComponentType.VCFA);
        componentTypeMap.put("vrni", ComponentType.OPS_NETWORKS);
        componentTypeMap.put("vrli", ComponentType.OPS_LOGS);
        componentTypeMap.put("vidb", ComponentType.VIDB);

    }

    /**
     * Matching is case-sensitive: "vrli" gives OPS_LOGS, while "VRLI", null or any unlisted key
     * gives null.
     */
    public static ComponentType getComponentType(String legacyComponentType) {
        return componentTypeMap.get(legacyComponentType);
    }
}
