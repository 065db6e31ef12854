package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentUpdateSpec;

import java.util.UUID;

/**
 * Facade for binary management and download.
 */
public interface BinaryManagementService {
    /**
     * Resolves the repository for the OVA nodes in the scaleout spec for the given component.
     *
     * @param sddcLcmId    the SDDC LCM id
     * @param componentScaleoutSpec the scale out ComponentSpec for component
     * @return the updated ComponentScaleoutSpec
     */
    ComponentUpdateSpec resolveComponentRepository(UUID sddcLcmId, ComponentUpdateSpec componentScaleoutSpec);

    /**
     * Resolves the repository for the OVA and VSP SDDC components.
     *
     * @param sddcLcmId          the SDDC LCM id
     * @param sddcComponentSpecs the SDDC components spec
     * @return the updated SddcComponentSpecs
     */
    ComponentSpecs resolveSddcComponentsRepository(UUID sddcLcmId, ComponentSpecs sddcComponentSpecs);
}
