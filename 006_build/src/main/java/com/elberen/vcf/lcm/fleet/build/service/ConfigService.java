package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.api.model.Config;

/**
 * Interface for managing the configuration of the Fleet Build Service
 */
public interface ConfigService {

	/**
	 * Fetch the configuration of the Fleet build service
	 *
	 * @return Fleet Build service configuration
	 */
	Config getConfig();
}
