package com.elberen.vcf.lcm.fleet.build.service;

import java.util.Optional;
import java.util.UUID;

/**
 * {@code FleetDepotService} related operations
 */
public interface FleetDepotService {

	/**
	 * Get fds base path for an sddcLcm
	 *
	 * @param sddcLcmId the sddcLcm id
	 * @return Optional of fds base path
	 */
	Optional<String> getFdsBasePathForSddcLcm(UUID sddcLcmId);
}
