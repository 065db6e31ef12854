package com.elberen.vcf.lcm.fleet.upgrade.service;

import com.elberen.vcf.lcm.fleet.api.v1.internal.model.BinaryQuerySpec;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ComponentBinaryInfo;

import java.util.List;

/**
 * This service manages and provides information on available binaries.
 */
public interface BinaryService {
    /**
     * Each returned entry describes binaries matching the given query specs.
     */
    List<ComponentBinaryInfo> getBinaryInfo(List<BinaryQuerySpec> binaryQuerySpecs);

}
