/*
 * Keeps the unified release manifest as raw JSON in the depot metadata row of type URM and reads
 * it back as a UnifiedReleaseManifest. Saving validates the JSON, then updates the URM row found
 * by type or creates one. Loading fetches that row, parses it with a lowerCamelCase mapper and
 * rewrites its releases to rebranded component values in place. A missing row, or any parse or
 * conversion failure, becomes a metadata-not-found exception.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.impl;

import com.elberen.vcf.common.depotmetadata.DepotMetadataType;
import com.elberen.vcf.common.exception.EntityNotFoundException;
import com.elberen.vcf.common.lcm.metadataprovider.ReleaseMetadataProvider;
import com.elberen.vcf.common.lcm.service.UnifiedReleaseManifestService;
import com.elberen.vcf.common.lcm.service.validator.UnifiedReleaseManifestValidator;
import com.elberen.vcf.common.urm.UnifiedReleaseManifest;
import com.elberen.vcf.common.util.ObjectMapperUtils;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.DepotMetadataRepository;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.DepotMetadataEntity;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import jakarta.validation.Validator;

import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class UnifiedReleaseManifestServiceImpl implements UnifiedReleaseManifestService {

	private final DepotMetadataRepository depotMetadataRepository;
	private final Validator validator;
	private final UnifiedReleaseManifestValidator unifiedReleaseManifestValidator;
	/**
	 * Not injected: Lombok's generated constructor leaves out final fields that already have an
	 * initializer. The lowerCamelCase strategy means manifest JSON property names are expected in
	 * lowerCamelCase.
	 */
	private final ObjectMapper lowerCamelCaseObjectMapper = ObjectMapperUtils.createObjectMapper(PropertyNamingStrategies.LowerCamelCaseStrategy.INSTANCE);

	@Override
	public void saveUnifiedReleaseManifest(String jsonData) {
		// Runs before any repository access, so if validation throws, nothing is read or written
		// and the stored row keeps its earlier JSON.
		unifiedReleaseManifestValidator.validateUnifiedReleaseManifestJsonData(jsonData);

		// If row already exists, update json_data
		DepotMetadataEntity depotMetadata = depotMetadataRepository.findByType(DepotMetadataType.URM);
		// Reusing the row found by type updates the existing URM row in place instead of inserting
		// another one on each save.
		if(!Objects.isNull(depotMetadata)) {
			depotMetadata.setJsonData(jsonData);
		} else {
			depotMetadata = new DepotMetadataEntity();
			depotMetadata.setJsonData(jsonData);
			depotMetadata.setType(DepotMetadataType.URM);
		}
		depotMetadataRepository.save(depotMetadata);
	}

	@Override
	public UnifiedReleaseManifest getUnifiedReleaseManifest() {
		log.debug("Retrieving unified release manifest with component enum conversions");

		DepotMetadataEntity depotMetadata = geURMDepotMetadata();
		if (depotMetadata == null) {
			log.error("URM depot metadata not found in database");
			throw FleetUpgradeServiceRestException.metadataNotFound("URM depot metadata not found", null);
		}

		String urmJson = depotMetadata.getJsonData();
		UnifiedReleaseManifest unifiedReleaseManifestFromDb = null;

		// The catch below covers both parsing and release conversion; either failure surfaces as
		// metadata not found, with the stored JSON text passed as the message.
		try {
			unifiedReleaseManifestFromDb = lowerCamelCaseObjectMapper.readValue(urmJson, UnifiedReleaseManifest.class);

			// The conversion mutates the parsed release list, so the manifest returned below
			// already carries rebranded values; an absent or empty list is returned as parsed,
			// with only a warning.
			if (unifiedReleaseManifestFromDb.getReleases() != null && CollectionUtils.isNotEmpty(unifiedReleaseManifestFromDb.getReleases())) {
				log.info("Converting {} releases to rebranded component enum values", unifiedReleaseManifestFromDb.getReleases().size());
				ReleaseMetadataProvider.convertReleasesToRebrandedValues(unifiedReleaseManifestFromDb.getReleases());
				log.debug("Successfully converted all releases in unified release manifest");
			} else {
				log.warn("No releases found in unified release manifest");
			}

			return unifiedReleaseManifestFromDb;

		} catch (Exception e) {
			log.error("Error parsing unified release manifest json: {}", e.getMessage(), e);
			throw FleetUpgradeServiceRestException.metadataNotFound(urmJson, e);
		}
	}

	/**
	 * Returns the repository result as is, which may be null when no URM row exists;
	 * getUnifiedReleaseManifest checks for that.
	 */
	public DepotMetadataEntity geURMDepotMetadata() throws EntityNotFoundException {
		DepotMetadataEntity depotMetadata = depotMetadataRepository.findByType(DepotMetadataType.URM);
		return depotMetadata;
	}

}
