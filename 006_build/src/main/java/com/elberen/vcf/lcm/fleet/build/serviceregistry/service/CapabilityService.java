package com.elberen.vcf.lcm.fleet.build.serviceregistry.service;

import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilities;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapability;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilitySpec;
import com.elberen.vcf.lcm.fleet.api.v1.internal.model.ServiceCapabilitySpecs;

import jakarta.validation.Valid;

/**
 * Service capabilities service API interface.
 */
public interface CapabilityService {

    /**
     * Either paging argument may be null. The implementation then falls back to the paging
     * defaults.
     */
    ServiceCapabilities getCapabilities(@Valid Integer pageNumber, @Valid Integer pageSize);

    /**
     * Registration uses the same create-or-overwrite path as the bulk update.
     */
    ServiceCapabilities registerCapabilities(@Valid ServiceCapabilitySpecs capabilitySpecs);

    /**
     *  update service capabilities service method
     *
     */
    ServiceCapabilities updateCapabilities(@Valid ServiceCapabilitySpecs capabilitySpecs);

    /**
     *  delete service capabilities service method
     *
     */
    void deleteAllCapabilities();

    /**
     * The repository-backed implementation reports an unknown key with
     * CapabilityNotFoundException.
     */
    ServiceCapability getCapability(String capabilityKey);

    /**
     * patch a service capability service method
     *
     * @param capabilityKey identifier of the capability to be patched
     */
    ServiceCapability patchCapability(String capabilityKey, @Valid ServiceCapabilitySpec capabilitySpec);

    /**
     * update (create or overwrite) a specific service capability
     *
     * @param capabilityKey identifier of the capability to be updated
     * @param capabilitySpec new capability spec
     * @return updated capability
     */
    ServiceCapability updateCapability(String capabilityKey, @Valid ServiceCapabilitySpec capabilitySpec);

    /**
     * delete a service capability service method
     *
     * @param capabilityKey identifier of the capability to be deleted
     */
    void deleteCapability(String capabilityKey);


}
