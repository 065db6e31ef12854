/*
 * Declares the lookup that turns a component type and version into install binary download specs
 * located under a depot base path.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.model.BinaryDownloadSpec;

import java.util.List;

/**
 * Service for managing binaries
 *
 */
public interface BinariesService {
    List<BinaryDownloadSpec> getInstallBinaryDownloadsForComponentWithVersion(final String componentType, final String componentVersion, final String fdsBasePath);
}
