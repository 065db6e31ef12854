package com.elberen.vcf.lcm.fleet.upgrade.service;

import com.elberen.vcf.common.urm.Release;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTarget;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Resolves VMware Cloud Foundation releases from inventory and the depot and bounds the versions
 * an upgrade can target.
 */
public interface ReleaseService {

    /**
     * Return the list of all applicable releases from inventory
     * where each release corresponds to a base VMware Cloud Foundation version across all domains.
     */
    List<Release> getAllReleases();

    /**
     * Return the list of patch versions of all releases across all domains.
     */
    List<Release> getAllReleaseVersions();

    /**
     * Return the list of versions of all releases for the given product.
     */
    List<Release> getAllReleaseVersions(String products);

    /**
     * Return the Release for the VMware Cloud Foundation version specified.
     */
    Optional<Release> getRelease(VMwareProductVersion version);

    /**
     * Like getRelease(version) but narrowed to the given products; an empty Optional means no
     * release matches.
     */
    Optional<Release> getRelease(VMwareProductVersion version, String products);

    /**
     * Returns the list of applicable releases for given UpgradePlanTarget
     */
    List<Release> getApplicableFutureRelease(UpgradePlanTarget target);

    /**
     * Return latest available patches for given VCF version
     *
     * @param currentVCFVersion, the current VCF version
     * @return latest available patches corresponding to the VCF version
     */
    Map<ComponentType, VMwareProductVersion> getLatestAvailablePatch(VMwareProductVersion currentVCFVersion);

    /**
     * Returns the list of all release versions between the minimum release version in inventory
     * and VCF fleet Lcm version
     */
    List<Release> getTargetReleaseVersions();

    /**
     * Computes the minimum release version from all managed VCF releases across all VCF domains.
     *
     * @return the minimum release version
     */
    VMwareProductVersion computeMinReleaseVersion();

    /**
     * Computes the maximum release version from all managed VCF releases across all VCF domains.
     *
     * @return the maximum release version
     */
    VMwareProductVersion computeMaxReleaseVersion();

    /**
     * Returns the list of all release versions between the minimum release version in inventory
     * and lowest component launch version for VCF fleet Lcm version.
     */
    List<Release> getFleetLcmTargetReleaseVersions(VMwareProductVersion vcfVersionInDepot);

    /**
     * Return list of fleet manageable component types based on VCF Version
     *
     * @param vcfVersionInDepot the VCF version in the depot
     * @return list of component types
     */
    List<ComponentType> getFleetManagedComponents(VMwareProductVersion vcfVersionInDepot);

}
