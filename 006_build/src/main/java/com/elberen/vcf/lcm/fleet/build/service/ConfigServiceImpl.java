/*
 * Builds the service's Config by combining the stored SystemInfo id and deployment flavor with two
 * injected properties. It reports status HEALTHY and a MANAGEMENT-type VSP cluster whose FQDN
 * comes from the platformFqdn property.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.api.model.Config;
import com.elberen.vcf.lcm.fleet.build.api.model.ServiceStatus;
import com.elberen.vcf.lcm.fleet.build.api.model.VspCluster;
import com.elberen.vcf.lcm.fleet.build.model.SystemInfo;
import com.elberen.vcf.lcm.fleet.build.service.repo.SystemInfoRepo;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Implementation for managing the configuration of the Fleet Build Service
 */
@Component
@RequiredArgsConstructor
@Slf4j
public class ConfigServiceImpl implements ConfigService {

	private final SystemInfoRepo systemInfoRepo;

	/**
	 * Defaults to an empty string when the property is unset, and becomes the VSP cluster FQDN.
	 */
	@Value("${platformFqdn:}")
	private String platformFqdn;

	/**
	 * Defaults to an empty string and is returned as the Config version.
	 */
	@Value("${version:}")
	private String version;

	/**
	 * Fetch the configuration of the Fleet build service
	 *
	 * @return Fleet Build service configuration
	 */
	@Override
	public Config getConfig() {
		SystemInfo systemInfo = systemInfoRepo.getSystemInfo();
		var vspCluster = new VspCluster()
				.fqdn(platformFqdn)
				.type(VspCluster.TypeEnum.MANAGEMENT)
				.certificate(null);
		// Status is the constant HEALTHY; no health check is made here.
		return Config.builder()
				.id(systemInfo.id())
				.deploymentFlavor(systemInfo.deploymentFlavor())
				.version(version)
				.status(ServiceStatus.HEALTHY)
				.vspCluster(vspCluster)
				.build();
	}

}
