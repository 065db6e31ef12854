package com.elberen.vcf.lcm.fleet.build.vcfa.service;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;

import java.util.UUID;

/**
 * Contract for pushing fleet depot data to a registered VCFA instance.
 */
public interface PropagateFdsToVcfaService {

    /**
     * Determining if VCFA is present on the system.
     *
     * @return {@code true} if there is VCFA info in the system. Otherwise, {@code false}.
     */
    boolean isVcfaPresentOnSystem();

    /**
     * Propagate FDS (Fleet Depot Service) to registered VCFA.
     *
     * @param sddcLcmId          the SDDC-LCM ID.
     * @param installComponents  install components spec.
     */
    void propagateFdsToVcfa(UUID sddcLcmId, ComponentSpecs installComponents);
}
