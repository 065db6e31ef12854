package com.elberen.vcf.lcm.fleet.build.service;

import java.util.UUID;

/**
 * Service for getting component version for given SDDC
 */
public interface ComponentVersionService {

    /**
     * Get sddc construct release version based on SDDC LCM Id
     *
     * @param sddcLcmId the SDDC LCM id
     * @return the release version of SDDC
     */
    String getSddcLcmReleaseVersion(final UUID sddcLcmId);
}
