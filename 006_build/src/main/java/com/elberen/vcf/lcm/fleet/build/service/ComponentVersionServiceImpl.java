/*
 * Resolves component version strings from the components repository. For an SDDC LCM, it first
 * looks for a VCF_SDDC_LCM component matching the SDDC LCM's FQDN, then falls back to treating the
 * SDDC LCM id as a component id. getSddcLcmReleaseVersion throws when no version is found and
 * passes a found one through VersionUtil.getReleaseBomVersion. The Optional-returning methods log
 * and return empty on a miss or on any exception.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.exception.SddcLcmVersionNotFoundException;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.VersionUtil;

import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class ComponentVersionServiceImpl implements ComponentVersionService {

	private final ComponentRepoWrapper componentRepo;
	private final SddcLcmRepoWrapper sddcLcmRepo;

	@Override
	public String getSddcLcmReleaseVersion(final UUID sddcLcmId) {
		return VersionUtil.getReleaseBomVersion(getSddcLcmVersionById(sddcLcmId).orElseThrow(
				() -> new SddcLcmVersionNotFoundException(sddcLcmId)));
	}

	public Optional<String> getSddcLcmVersionById(final UUID sddcLcmId) {
		// The path is SDDC LCM record, then its FQDN, then the first VCF_SDDC_LCM component with
		// that FQDN. If the record is absent, no component matches, or the version is null, the
		// or(...) fallback looks the same id up as a component id.
		return sddcLcmRepo.findByIdOptional(sddcLcmId)
				.flatMap(
						sddcLcm -> componentRepo.findFirstByFqdnAndComponentType(
								sddcLcm.getFqdn(),
								ComponentType.VCF_SDDC_LCM.getValue()))
				.map(Component::getVersion)
				.or(() -> getComponentVersionOptional(ComponentType.VCF_SDDC_LCM, sddcLcmId));
	}

	public Optional<String> getComponentVersionOptional(final ComponentType component, final UUID componentId) {
		try {
			// A null id skips the id lookup and takes the first component of the given type across
			// the whole repo.
			final Optional<Component> compByType = componentId == null ? findFleetComponentByType(component) :
					componentRepo.findByComponentIdOptional(componentId);

			if (compByType.isEmpty()) {
				log.warn("{} component with id {} not found in ComponentsRepo", component, componentId);
				return Optional.empty();
			}

			final var foundComponent = compByType.get();
			final var version = foundComponent.getVersion();
			log.info("Found {} version: {}", component, version);
			// A null version makes Optional.of throw, which the catch below turns into an empty
			// result.
			return Optional.of(version);
		} catch (Exception e) {
			log.error("Error getting {} version from ComponentsRepo", component, e);
			return Optional.empty();
		}
	}

	private Optional<Component> findFleetComponentByType(final ComponentType componentType) {
		log.debug("Fetching {} component from ComponentsRepo", componentType);
		// Loads every component and matches the type case-insensitively; the first match in the
		// repo's list order wins.
		return componentRepo.getAllComponents().stream()
				.filter(c -> componentType.getValue().equalsIgnoreCase(c.getComponentType()))
				.findFirst();
	}

}
