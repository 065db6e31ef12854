/*
 * Builds the fleet depot base URL for an SDDC LCM by formatting its fleet depot FQDN into a
 * configurable template. It returns empty, with a warning, when the SDDC LCM, its fleet depot or
 * the FQDN is absent.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;

import java.util.Optional;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Class to deal with the {@code FleetDepot} related operations
 */
@Component
@Slf4j
public class FleetDepotServiceImpl implements FleetDepotService {
	private final SddcLcmRepoWrapper sddcLcmRepo;
	private final String fdsPathTemplate;


	@Autowired
	public FleetDepotServiceImpl(final SddcLcmRepoWrapper sddcLcmRepo,
	                             @Value("${fds.path.template:https://%s/}") final String fdsPathTemplate) {
		this.sddcLcmRepo = sddcLcmRepo;
		this.fdsPathTemplate = fdsPathTemplate;
	}

	@Override
	public Optional<String> getFdsBasePathForSddcLcm(final UUID sddcLcmId) {
		final var sddcLcm = sddcLcmRepo.get(sddcLcmId);
		// A null from get is treated as not found.
		if (sddcLcm == null) {
			log.warn("SddcLcm id {} not found", sddcLcmId);
			return Optional.empty();
		}

		final var fleetDepot = sddcLcm.getFleetDepot();
		if ((fleetDepot == null) || (fleetDepot.getFqdn() == null)) {
			log.warn("FleetDepot not found for sddcLcm with id {}", sddcLcmId);
			return Optional.empty();
		}

		// Uses String.formatted, so a template without %s returns unchanged and ignores the FQDN.
		return Optional.of(fdsPathTemplate.formatted(fleetDepot.getFqdn()));
	}
}
