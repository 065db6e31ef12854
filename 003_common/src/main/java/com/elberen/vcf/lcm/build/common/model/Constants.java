/*
 * Holds a shared, unmodifiable set of component types that are grouped at fleet level. Set.of
 * throws when the class loads if any entry is null or repeated.
 */
package com.elberen.vcf.lcm.build.common.model;

import com.elberen.vcf.lcm.build.api.model.ComponentType;

import java.util.Set;

public class Constants {
    /**
     * Constants that group components at fleet level
     */
    public static final Set<ComponentType> FLEET_LEVEL_COMPONENTS = Set.of(
            ComponentType.OPS,
            ComponentType.OPS_NETWORKS,
            ComponentType.VCFA,
            ComponentType.OPS_LOGS,
            ComponentType.VCF_FLEET_LCM,
            ComponentType.SALT_RAAS,
            ComponentType.VCF_FLEET_DEPOT
    );
}
