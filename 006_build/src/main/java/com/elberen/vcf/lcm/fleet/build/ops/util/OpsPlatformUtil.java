/*
 * Orders components by type so that OPS components come before VSP components and both come before
 * all other types.
 */
package com.elberen.vcf.lcm.fleet.build.ops.util;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;

import java.util.Comparator;
import java.util.List;

public class OpsPlatformUtil {
    /**
     * Ranks are OPS 0, VSP 1 and any other or null type 2, compared ignoring case. The sort is
     * stable, so input order holds within a rank, and the returned list is unmodifiable.
     */
    public static List<Component> sortComponents(List<Component> components) {
        return components.stream()
                .sorted(Comparator.comparingInt(c -> {
                    String type = c.getComponentType();
                    if (ComponentType.OPS.name().equalsIgnoreCase(type)) return 0;
                    if (ComponentType.VSP.name().equalsIgnoreCase(type)) return 1;
                    return 2;
                }))
                .toList();
    }
}
