package com.elberen.vcf.common.lcm.service;

import com.elberen.vcf.common.urm.UnifiedReleaseManifest;

/**
 * Holds the single unified release manifest; saving takes raw JSON and reading returns the parsed
 * manifest.
 */
public interface UnifiedReleaseManifestService {

    /**
     * Saves the unified release manifest json data
     * @param unifiedReleaseManifestJsonData unified release manifest json
     */
    void saveUnifiedReleaseManifest(String unifiedReleaseManifestJsonData);

    /**
     * Returns the unified release manifest details
     * @return unified release manifest details
     */
    UnifiedReleaseManifest getUnifiedReleaseManifest();
}
