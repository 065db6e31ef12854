package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.api.model.SupportedComponentType;

import java.util.List;

/**
 * The result depends on the system's deployment flavor.
 */
public interface SupportedComponentsService {

    /**
     * Fetches all supported component types.
     * @return supported component types in the system
     */
    List<SupportedComponentType> getSupportedComponentTypes();

}
