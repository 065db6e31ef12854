package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.exception.SddcMgrServiceAccountCreationException;
import com.elberen.vcf.lcm.fleet.build.exception.VcfaEndpointsPropagationException;
import com.elberen.vcf.lcm.fleet.build.exception.VcfaEndpointsRetrievalException;
import com.elberen.vcf.lcm.fleet.build.model.SddcLcmQuery;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.util.VcfaHelper;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentServiceAccount;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentServiceAccountSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.TargetServiceType;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.ServiceAccountNameGenerator;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaSddcManagerEndpoint;
import com.elberen.vcf.lcm.sdk.vcfa.service.VcfaService;
import com.elberen.vcf.lcm.sdk.vcfa.service.VcfaServiceFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
@Slf4j
public class PropagateSddcMgrDataToVcfaService {

    // Target name used when generating the SDDC Manager service account name
    private static final String SDDC_MANAGER_SERVICE_ACCOUNT_TARGET = "sddcm";

    private static final VMwareProductVersion VCFA_MIN_VERSION_FOR_SDDCM_DATA_PROPAGATION = new VMwareProductVersion("9.0.0.0");

    private final SddcLcmRepoWrapper sddcLcmRepo;
    private final VcfaHelper vcfaHelper;
    private final VcfaServiceFactory vcfaServiceFactory;
    private final SddcLcmClientService sddcLcmClientService;

    /**
     * Gets the existing SDDC Manager endpoints in VCFA.
     * Propagates details of SDDC Managers that are not configured in VCFA.
     */
    public void propagateSddcManagerEndpointsToVcfa() {

        var vcfaEndpoint = vcfaHelper.getVcfaEndpoint();
        if (vcfaEndpoint == null) {
            log.warn("VCFA is not configured in fleet-build-service, skipping SDDC Manager details propagation");
            return;
        }

        // Check if VCFA supports SDDC Manager data propagation based on version
        if (!doesVcfaSupportsSddcMgrDataPropagation(vcfaEndpoint.getAddress())) {
            log.info("Current VCFA version does not support SDDC Manager data propagation, skipping SDDC Manager details propagation");
            return;
        }

        var vcfaService = vcfaServiceFactory.createVcfaService(vcfaEndpoint.getAddress(), vcfaEndpoint.getUsername(), vcfaEndpoint.getPassword());

        // Fetch all SDDC LCM instances
        var allSddcLcms = sddcLcmRepo.queryAll(SddcLcmQuery.builder().build());
        if (allSddcLcms == null || allSddcLcms.getSddcLcms() == null || allSddcLcms.getSddcLcms().isEmpty()) {
            log.warn("No SDDC LCM instances found in the fleet, skipping SDDC Manager details propagation");
            return;
        }

        // Store all the found SDDC LCM instances of the fleet
        List<SddcLcm> fleetSddcLcms = allSddcLcms.getSddcLcms();
        log.debug("Found {} SDDC LCM instances in the fleet", fleetSddcLcms.size());

        //Get the list of SDDC Manager instances configured in VCFA
        List<VcfaSddcManagerEndpoint> vcfaSddcManagerEndpoints = new ArrayList<>();
        // Failing to read existing endpoints aborts the whole run. Continuing would risk
        // registering endpoints VCFA already has.
        try {
            vcfaSddcManagerEndpoints = vcfaService.getConfiguredSddcMgrEndpoints();
        } catch (Exception e) {
            log.error("Failed to get registered SDDC Manager endpoints from VCFA", e);
            throw new VcfaEndpointsRetrievalException(e);
        }

        var nonConfiguredSddcLcms = getNonConfiguredSddcLcms(fleetSddcLcms, vcfaSddcManagerEndpoints);
        if (nonConfiguredSddcLcms.isEmpty()) {
            log.info("All SDDC Manager endpoints are already configured in VCFA");
            return;
        }

        log.debug("Found {} SDDC Manager endpoint(s) that need to be propagated to VCFA", nonConfiguredSddcLcms.size());

        // For each unconfigured SDDC LCM, create service account and configure it in VCFA
        for (var sddcLcm : nonConfiguredSddcLcms) {
            String sddcGroupFqdn = sddcLcm.getSddcGroupFqdn();
            log.info("SDDC Manager {} endpoint is not configured in VCFA. Propagating information", sddcGroupFqdn);

            // Generate and create SDDC Manager service account
            ComponentServiceAccount sddcMgrServiceAccount = createSddcMgrServiceAccount(sddcLcm);

            // Configure SDDC Manager endpoint in VCFA
            try {
                configureSddcManagerEndpointInVcfa(vcfaService, sddcLcm, sddcMgrServiceAccount.getUsername(), sddcMgrServiceAccount.getPassword());
                log.info("Successfully propagated SDDC Manager {} endpoint to VCFA", sddcGroupFqdn);
            } catch (Exception e) {
                log.error("Failed to propagate SDDC Manager {} endpoint to VCFA", sddcGroupFqdn, e);
                throw new VcfaEndpointsPropagationException(sddcGroupFqdn, e);
            }

        }
    }

    /**
     * Checks if VCFA supports SDDC Manager data propagation based on its version.
     *
     * @return true if VCFA version is 9.0 or later, false otherwise
     */
    private boolean doesVcfaSupportsSddcMgrDataPropagation(String vcfaFqdn) {
        var vcfaComponentVersion = vcfaHelper.getVcfaComponentVersion(vcfaFqdn);
        if (vcfaComponentVersion == null || vcfaComponentVersion.isEmpty()) {
            log.warn("VCFA component or version data is not present in the component repository");
            return false;
        }

        var vcfaVersion = new VMwareProductVersion(vcfaComponentVersion);
        return vcfaVersion.compareTo(VCFA_MIN_VERSION_FOR_SDDCM_DATA_PROPAGATION) >= 0;
    }

    /**
     * Gets the list of SDDC LCM instances that are not configured in VCFA.
     * Compares SDDC LCM instances with the existing VCFA SDDC Manager endpoints.
     * SDDC LCM instances that are not present in the list of existing VCFA SDDC Manager endpoints are considered to be "not configured".
     *
     * @param fleetSddcLcms         List of all SDDC LCM instances in the fleet
     * @param vcfaSddcManagerEndpoints List of SDDC Manager endpoints configured in VCFA
     * @return List of SDDC LCM instances that are not configured in VCFA
     */
    private List<SddcLcm> getNonConfiguredSddcLcms(List<SddcLcm> fleetSddcLcms, List<VcfaSddcManagerEndpoint> vcfaSddcManagerEndpoints) {
        List<SddcLcm> nonConfiguredSddcLcms = new ArrayList<>();

        // Create a set of configured SDDC Manager host names for faster lookup
        Set<String> configuredFqdns = vcfaSddcManagerEndpoints.stream()
                .map(VcfaSddcManagerEndpoint::getHostName)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        for (var sddcLcm : fleetSddcLcms) {
            var sddcGroupFqdn = sddcLcm.getSddcGroupFqdn();

            // Blank or missing FQDNs are skipped rather than failing, since they could never match
            // a configured endpoint.
            if (sddcGroupFqdn == null || sddcGroupFqdn.trim().isEmpty()) {
                // If FQDN information is not present, skip VCFA endpoint propagation and log warning
                log.warn("SDDC LCM {} has missing SDDC Group information, skipping SDDC Manager endpoint propagation to VCFA", sddcLcm.getId());
                continue;
            }

            if (!configuredFqdns.contains(sddcGroupFqdn)) {
                nonConfiguredSddcLcms.add(sddcLcm);
            } else {
                log.debug("SDDC Manager {} endpoint is already configured in VCFA, skipping propagation", sddcGroupFqdn);
            }
        }

        return nonConfiguredSddcLcms;
    }

    /**
     * Creates a new SDDC Manager service account for the given SDDC LCM.
     *
     * @param sddcLcm The SDDC LCM instance
     * @return The created SDDC Manager service account
     */
    private ComponentServiceAccount createSddcMgrServiceAccount(SddcLcm sddcLcm) {
        // Generate service account name
        String username = ServiceAccountNameGenerator.generateServiceAccountName(ComponentType.VCFA.name().toLowerCase(), SDDC_MANAGER_SERVICE_ACCOUNT_TARGET);

        ComponentServiceAccount sddcMgrServiceAccount;
        try {
            // The SDDC LCM ID is passed for both identifiers
            sddcMgrServiceAccount = sddcLcmClientService.createServiceAccount(sddcLcm.getId(), sddcLcm.getId(),
                    new ComponentServiceAccountSpec()
                            .username(username)
                            .targetServiceType(TargetServiceType.SDDC_MANAGER));
        } catch (Exception e) {
            log.error("Failed to create SDDC Manager service account with user {} for SDDC LCM ID {}", username, sddcLcm.getId(), e);
            throw new SddcMgrServiceAccountCreationException(username, sddcLcm.getId().toString(), e);
        }

        // The username and password are both needed for the endpoint payload, so an incomplete
        // response is treated the same as a failed creation.
        if (sddcMgrServiceAccount == null || sddcMgrServiceAccount.getUsername() == null || sddcMgrServiceAccount.getPassword() == null) {
            throw new SddcMgrServiceAccountCreationException(username, sddcLcm.getId().toString(),
                    new IllegalStateException("Service account response is null or incomplete"));
        }

        return sddcMgrServiceAccount;
    }

    /**
     * Configures SDDC Manager endpoint in VCFA.
     *
     * @param vcfaService        VCFA service
     * @param sddcLcm          SDDC LCM instance
     * @param sddcMgrSvcActUsername SDDC Manager Service account username
     * @param sddcMgrSvcActPassword SDDC Manager Service account password
     */
    private void configureSddcManagerEndpointInVcfa(VcfaService vcfaService, SddcLcm sddcLcm, String sddcMgrSvcActUsername, String sddcMgrSvcActPassword) {
        // Prepare VCFA SDDC Manager payload
        var vcfaSddcManagerEndpoint = prepareSddcManagerEndpoint(sddcLcm, sddcMgrSvcActUsername, sddcMgrSvcActPassword);

        // Propagate SDDC Manager endpoint to VCFA
        try {
            vcfaService.propagateSddcMgrEndpoints(vcfaSddcManagerEndpoint);
        } catch (Exception e) {
            // This is logged and wrapped here, and the caller logs and wraps the same failure
            // again.
            log.error("Failed to propagate SDDC Manager {} endpoints to VCFA", sddcLcm.getSddcGroupFqdn(), e);
            throw new VcfaEndpointsPropagationException(sddcLcm.getSddcGroupFqdn(), e);
        }
    }

    /**
     * Prepares VCFA SDDC Manager endpoint payload.
     *
     * @param sddcLcm          SDDC Manager fleet-member service
     * @param sddcMgrSvcActUsername SDDC Manager Service account username
     * @param sddcMgrSvcActPassword SDDC Manager Service account password
     * @return VCFA SDDC Manager endpoint payload
     */
    private VcfaSddcManagerEndpoint prepareSddcManagerEndpoint(SddcLcm sddcLcm, String sddcMgrSvcActUsername, String sddcMgrSvcActPassword) {
        var vcfaSddcManagerEndpoint = new VcfaSddcManagerEndpoint();

        // Name will be the SDDC Group name
        vcfaSddcManagerEndpoint.setName(sddcLcm.getSddcGroupName());

        // FQDN will be the SDDC Group FQDN
        vcfaSddcManagerEndpoint.setHostName(sddcLcm.getSddcGroupFqdn());

        vcfaSddcManagerEndpoint.setUsername(sddcMgrSvcActUsername);
        vcfaSddcManagerEndpoint.setPassword(sddcMgrSvcActPassword);

        // Use SDDC Group certificate
        vcfaSddcManagerEndpoint.setCertificate(sddcLcm.getSddcGroupCertificate());

        // Version is not set, hence it is left empty
        vcfaSddcManagerEndpoint.setVersion("");

        return vcfaSddcManagerEndpoint;
    }

}
