/*
 * Translates the build API's ComponentType values into the inventory client's ComponentTypeEnum
 * through a static table filled once when the class loads. Callers get either the mapped enum or
 * null.
 */
package com.elberen.vcf.lcm.fleet.build.ops.model;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponent.ComponentTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class ComponentTypeMap {

    /**
     * Holds twelve entries, and several of them rename the value: for example OPS_NETWORKS becomes
     * NI and SALT becomes SALT_MASTER.
     */
    private static final Map<ComponentType, ComponentTypeEnum> componentTypeMap = new HashMap<>();

    static {
        componentTypeMap.put(ComponentType.OPS, ComponentTypeEnum.OPS);
        componentTypeMap.put(ComponentType.OPS_NETWORKS, ComponentTypeEnum.NI);
        componentTypeMap.put(ComponentType.OPS_LOGS, ComponentTypeEnum.LI);
        componentTypeMap.put(ComponentType.OPS_DATA_PLATFORM, ComponentTypeEnum.VODAP);
        componentTypeMap.put(ComponentType.VCFA, ComponentTypeEnum.VCFA);
        componentTypeMap.put(ComponentType.VIDB, ComponentTypeEnum.VIDB);
        componentTypeMap.put(ComponentType.VSP, ComponentTypeEnum.VSP);
        componentTypeMap.put(ComponentType.SALT, ComponentTypeEnum.SALT_MASTER);
        componentTypeMap.put(ComponentType.SALT_RAAS, ComponentTypeEnum.SALT_RAAS);
        componentTypeMap.put(ComponentType.VCF_FLEET_LCM, ComponentTypeEnum.FLEET_LCM);
        componentTypeMap.put(ComponentType.VCF_SDDC_LCM, ComponentTypeEnum.SDDC_LCM);
        componentTypeMap.put(ComponentType.VCF_FLEET_DEPOT, ComponentTypeEnum.FDS);
    }


    /**
     * Returns null for a null argument or for any ComponentType without an entry, so callers must
     * handle a missing mapping; for example VCF_FLEET_DEPOT yields FDS.
     */
    public static ComponentTypeEnum getComponentType(ComponentType lcmComponentType) {
        return componentTypeMap.get(lcmComponentType);
    }


}
