/*
 * Wraps SddcLcmRepo so that certificate data kept in CertificateManagementService follows SDDC LCM
 * records when they are registered, read and deleted. Writes store certificates before the
 * repository call. Reads load the record and then fill in its certificate and thumbprint fields.
 * Delete removes the certificates before the record. Methods with no certificate fields delegate
 * straight to the repository.
 */
package com.elberen.vcf.lcm.fleet.build.service.repo;

import com.elberen.vcf.lcm.fleet.build.api.model.BackupConfigSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmRegisterSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcms;
import com.elberen.vcf.lcm.fleet.build.api.model.ServiceStatus;
import com.elberen.vcf.lcm.fleet.build.api.model.VspCluster;
import com.elberen.vcf.lcm.fleet.build.model.SddcLcmQuery;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.CertificateManagementService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * Wrapper around SddcLcm saving and loading to make sure all certificates are saved and populated.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class SddcLcmRepoWrapper {
	private final SddcLcmRepo sddcLcmRepo;
	/**
	 * All certificate reads and writes in this class go through this service. Entries are keyed by
	 * component id (SDDC group, vCenter, VSP cluster) or, for a fleet depot, by its FQDN.
	 */
	private final CertificateManagementService certificateManagementService;

	public List<UUID> findAllIds() {
		return sddcLcmRepo.findAllIds();
	}

	public UUID findPrimaryId() {
		return sddcLcmRepo.findPrimaryId();
	}

	public void updateStatuses(Map<UUID, ServiceStatus> statuses) {
		sddcLcmRepo.updateStatuses(statuses);
	}

	public boolean fqdnExists(final String fqdn) {
		return sddcLcmRepo.fqdnExists(fqdn);
	}

	/**
	 * Certificates are saved first, so if saving them throws, the record is never registered.
	 */
	public void register(SddcLcmRegisterSpec sddcLcmRegisterSpec, boolean isPrimary) {
		saveCertificates(sddcLcmRegisterSpec);
		sddcLcmRepo.register(sddcLcmRegisterSpec, isPrimary);
	}

	/**
	 * Reads straight from the repository without populating certificates. An absent record and a
	 * null cluster list both give an empty result; otherwise the first cluster of type MANAGEMENT
	 * is returned.
	 */
	public Optional<VspCluster> findManagementVspClusterForSddcLcm(UUID sddcLcmId) {
		return sddcLcmRepo.findByIdOptional(sddcLcmId)
				.map(SddcLcm::getVspClusters)
				.stream()
				.flatMap(Collection::stream)
				.filter(vspCluster -> vspCluster.getType() == VspCluster.TypeEnum.MANAGEMENT)
				.findFirst();
	}

	public SddcLcm get(UUID sddcLcmId) {
		return populateCertificates(sddcLcmRepo.get(sddcLcmId));
	}

	public void delete(UUID sddcLcmId) {
		// The record is loaded before anything is removed because its SDDC group and vCenter ids
		// are needed to find the certificates; deleting the record first would lose them.
		SddcLcm sddcLcm = sddcLcmRepo.get(sddcLcmId);
		deleteCertificates(sddcLcm);
		sddcLcmRepo.delete(sddcLcmId);
	}

	public Optional<SddcLcm> findByIdOptional(UUID sddcLcmId) {
		Optional<SddcLcm> sddcLcm = sddcLcmRepo.findByIdOptional(sddcLcmId);
		return sddcLcm.map(this::populateCertificates);
	}

	public void updateBackupConfig(UUID sddcLcmId, BackupConfigSpec backupConfigSpec) {
		sddcLcmRepo.updateBackupConfig(sddcLcmId, backupConfigSpec);
	}

	/**
	 * The certificate is stored under the depot FQDN, the same key populateCertificates uses to
	 * read it back into the fleet depot.
	 */
	public void updateFleetDepotConfig(UUID sddcLcmId, String fleetDepotFqdn, String fleetDepotCertificate) {
		certificateManagementService.addOrUpdateCertificate(fleetDepotFqdn, fleetDepotCertificate);
		sddcLcmRepo.updateFleetDepotConfig(sddcLcmId, fleetDepotFqdn);
	}

	public SddcLcms queryAll(SddcLcmQuery query) {
		SddcLcms sddcLcms = sddcLcmRepo.queryAll(query);
		// The return value of populateCertificates is discarded here; this works because it fills
		// each SddcLcm in place.
		sddcLcms.getSddcLcms().forEach(this::populateCertificates);
		return sddcLcms;
	}

	public String getSddcGroupName(UUID sddcLcmId) {
		return sddcLcmRepo.getSddcGroupName(sddcLcmId);
	}

	public UUID getIdByVcFqdn(String vcFqdn) {
		return sddcLcmRepo.getIdByVcFqdn(vcFqdn);
	}

	/**
	 * Fills fields in place and returns the same object. The SDDC group certificate is always set.
	 * The vCenter thumbprint, each VSP cluster certificate and the fleet depot certificate are set
	 * only when those parts are present. A null sddcLcm fails on the first getter.
	 */
	private SddcLcm populateCertificates(SddcLcm sddcLcm) {
		String sddcLcmGroupCert = certificateManagementService.getCertificate(sddcLcm.getSddcGroupId());
		sddcLcm.setSddcGroupCertificate(sddcLcmGroupCert);

		if (sddcLcm.getVcenter() != null) {
			String vcThumbprint = certificateManagementService.getThumbprint(sddcLcm.getVcenter().getId());
			sddcLcm.getVcenter().setSslThumbprint(vcThumbprint);
		}
		if (CollectionUtils.isNotEmpty(sddcLcm.getVspClusters())) {
			sddcLcm.getVspClusters().forEach(cluster -> {
				String clusterCert = certificateManagementService.getCertificate(cluster.getId());
				cluster.setCertificate(clusterCert);
			});
		}
		if (sddcLcm.getFleetDepot() != null) {
			String certificate = certificateManagementService.getCertificate(sddcLcm.getFleetDepot().getFqdn());
			sddcLcm.getFleetDepot().setCertificate(certificate);
		}
		return sddcLcm;
	}

	private void saveCertificates(SddcLcmRegisterSpec sddcLcmRegisterSpec) {
		if (sddcLcmRegisterSpec == null) {
			return;
		}

		// Keyed by component id, so if the SDDC group and vCenter share an id, the vCenter
		// certificate wins because it is put second. When both are null, an empty map is still
		// passed to the service.
		Map<String, String> sddcLcmIdToCertMap = new HashMap<>();
		if (sddcLcmRegisterSpec.getSddcGroup() != null) {
			sddcLcmIdToCertMap.put(sddcLcmRegisterSpec.getSddcGroup().getId(), sddcLcmRegisterSpec.getSddcGroup().getCertificate());
		}
		if (sddcLcmRegisterSpec.getVcenter() != null) {
			sddcLcmIdToCertMap.put(sddcLcmRegisterSpec.getVcenter().getId(), sddcLcmRegisterSpec.getVcenter().getCertificate());
		}
		certificateManagementService.addOrUpdateCertificates(sddcLcmIdToCertMap);
	}

	private void deleteCertificates(SddcLcm sddcLcm) {
		// Only the SDDC group and vCenter ids are collected, and the group id is added even when
		// it is null.
		List<String> componentIds = new ArrayList<>();
		componentIds.add(sddcLcm.getSddcGroupId());
		if (sddcLcm.getVcenter() != null) {
			componentIds.add(sddcLcm.getVcenter().getId());
		}
		certificateManagementService.deleteCertificates(componentIds);
	}
}
