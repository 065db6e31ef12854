package com.elberen.vcf.lcm.fleet.upgrade.service;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Works out in which order component types must be upgraded for a target release.
 */
public interface UpgradeOrderService {

    /**
     * this API fetches upgrade order dependency json from depot and returns the map containing
     * the dependencies among components
     * @param vcfReleaseVersion , target version for which upgrade order dependency json needs to
     *                   be fetched
     * @return map, containing ordering of upgrade among components
     */
    Map<ComponentType, Set<ComponentType>> getUpgradeOrderDependencies(VMwareProductVersion vcfReleaseVersion);

    /**
     * this API returns the list of components based on their order of precedence for upgrade
     * @param dependencies, the map containing the ordering of upgrade among components
     * @return list of components which are sorted based on order of precedence
     */
    List<ComponentType> getSortedUpgradeOrderDependencies(Map<ComponentType, Set<ComponentType>> dependencies);

}
