package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.ComponentReleaseVersions;
import com.elberen.vcf.lcm.fleet.internal.api.v1.client.model.ReleaseVersion;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Lookups of component versions within VCF releases. Versions and component types are plain
 * strings, and the contract does not fix the result for an unknown release, component or SKU.
 */
public interface ReleaseVersionService {

    /**
     * Returns the associated version for a particular component type in a VCF release.
     *
     * @param vcfReleaseVersion the VCF release version
     * @param componentType     the component type
     * @return version of the particular component type
     */
    String getVersionForComponentInRelease(String vcfReleaseVersion, final String componentType);

    /**
     * Returns the full version for a particular component type and base version.
     *
     * @param componentType the component type
     * @param baseVersion   the base version of the particular component type
     * @return full version of the particular component type
     */
    String getFullVersionForComponent(String componentType, String baseVersion);

    /**
     * Returns components for particular VCF release version.
     *
     * @param vcfReleaseVersion the VCF release version
     * @return list of release versions for different components in the particular VCF release
     */
    List<ComponentReleaseVersions> getComponentsForReleaseVersion(final String vcfReleaseVersion);

    /**
     * Streams the release versions for a particular SKU.
     * @param sku the SKU for which the release versions are to be streamed
     * @return a stream of release versions for the SKU
     */
    Stream<ReleaseVersion> streamReleaseVersionsForSku(String sku);

    /**
     * Returns a map of all versions of various components per release version.
     * @param sku the SKU for which the details are to be obtained
     * @return which versions of component are in which releases
     */
    Map<String, Set<String>> getComponentsPerVersionForSku(String sku);

}
