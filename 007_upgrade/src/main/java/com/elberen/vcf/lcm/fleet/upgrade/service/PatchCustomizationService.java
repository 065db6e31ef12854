package com.elberen.vcf.lcm.fleet.upgrade.service;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;

import java.util.List;
import java.util.Map;

/**
 * This service manages and provides information on available patches and binaries.
 */
public interface PatchCustomizationService {

    /**
     * Return all patches which have VCF baseline version which matches the current VCF baseline version
     *
     * @param componentTypes, the component types for which the patches need to be fetched
     * @return Map of patches corresponding to the currently running VCF version
     */
    Map<ComponentType, List<VMwareProductVersion>> getAllCustomPatches(List<ComponentType> componentTypes);

    /**
     * Return latest available patches for given component types corresponding to the minimum version of each component
     *
     * @return Map of available patches corresponding to the latest baseline version
     */
    Map<ComponentType, VMwareProductVersion> getLatestAvailablePatch(Map<ComponentType, VMwareProductVersion> minVersions);

    /**
     * Return all applicable patches from the latest VCF version that are also present in the depot
     *
     * @return Map of ComponentType and list of all applicable patches corresponding to the component
     */
    Map<ComponentType, List<VMwareProductVersion>> getApplicableCustomPatches(Map<ComponentType, VMwareProductVersion> minVersions);

}
