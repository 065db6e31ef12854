package com.elberen.vcf.lcm.fleet.build.vcfa.service;

import com.elberen.vcf.common.messages.LocalizableMessageKey;
import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.common.version.VMwareProductVersion;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.api.model.FleetDepot;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.error.VcfaErrorCodes;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.util.VcfaHelper;
import com.elberen.vcf.lcm.fleet.build.vcfa.exception.PropagateFdsToVcfaException;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.CertUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PollingUtil;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaEntity;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaFdsEntity;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaFdsPropagationData;
import com.elberen.vcf.lcm.sdk.vcfa.model.VcfaTask;
import com.elberen.vcf.lcm.sdk.vcfa.service.VcfaService;
import com.elberen.vcf.lcm.sdk.vcfa.service.VcfaServiceFactory;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class PropagateFdsToVcfaServiceImpl implements PropagateFdsToVcfaService {
    /**
     * Interval between task status reads; with the default 30-minute timeout this allows around 60
     * intervals.
     */
    private static final int MONITOR_TASK_POLLING_INTERVAL_SECONDS = 30;
    /**
     * Fallback that prepareForPropagateFdsToVcfa applies when the configured timeout is zero or
     * negative.
     */
    private static final int MONITOR_TASK_POLLING_DEFAULT_TIMEOUT_MINUTES = 30;

    /**
     * These values fix the payload's name, the entity's name, type and key, and the address type
     * of its single node; they feed the entity that is compared with the one already stored in
     * VCFA.
     */
    private static final String FDS_CAPABILITY = "fdsCapability";
    private final static String FDS_NAME = "FDS";
    private final static String FDS_TYPE = "FDS";
    private final static String FDS_KEY = "fds";
    private static final String ADDRESS_FQDN_TYPE = "FQDN";

    /**
     * A version that compares equal to this one or higher passes doesVcfaVersionSupportFds.
     */
    private static final VMwareProductVersion VCFA_MIN_VERSION_WHICH_SUPPORTS_FDS = new VMwareProductVersion(
            "9.1.0.0");

    private final VcfaHelper vcfaHelper;
    private final VcfaServiceFactory vcfaServiceFactory;
    private final SddcLcmRepoWrapper sddcLcmRepo;
    private final CertUtil certUtil;
    private final PollingUtil pollingUtil;
    private final ComponentRepoWrapper componentRepo;

    /**
     * Not final because prepareForPropagateFdsToVcfa replaces a non-positive value at the start of
     * each propagation; it serves as the polling timeout.
     */
    @Value("${vcfa.propagate.fds.task.timeout.minutes:30}")
    private int propagateFdsDataToVcfaTaskTimeoutMinutes;

    @Override
    public boolean isVcfaPresentOnSystem() {
        // Here presence means only that the helper yields an endpoint; the install spec is not
        // consulted.
        return vcfaHelper.getVcfaEndpoint() != null;
    }

    @Override
    public void propagateFdsToVcfa(UUID sddcLcmId, ComponentSpecs installComponents) {
        // Must run first so that the timeout used by waitForTaskCompletion is positive.
        prepareForPropagateFdsToVcfa();

        // When a spec is supplied, the spec alone decides presence and any stored endpoint is
        // ignored for this check; with a null spec, the helper endpoint decides.
        if (!isVcfaPresent(installComponents)) {
            log.info("No VCFA details found - skipping execution");
            return;
        }

        // The stored endpoint takes priority, and the spec is used only when the helper returns
        // null.
        RemoteEndpoint vcfaEndpoint = vcfaHelper.getVcfaEndpoint();
        if (vcfaEndpoint == null) {
            log.info("No VCFA endpoint found from system info repo - will try to obtain it from the component spec");

            vcfaEndpoint = VcfaHelper.extractVcfaEndpoint(installComponents);
        }

        if (vcfaEndpoint == null) {
            log.warn(
                    "VCFA is not configured in fleet-build-service and/or credentials are missing. Skipping propagation of Fleet Depot Service to VCFA");
            return;
        }

        // Reads the component repository rather than VCFA; a missing component or version also
        // counts as unsupported and skips the propagation.
        if (!doesVcfaVersionSupportFds(sddcLcmId)) {
            log.info("Current VCFA version does not support Fleet Depot Service - skipping further execution");
            return;
        }

        propagateFdsDataToVcfa(sddcLcmId, vcfaEndpoint);
    }

    private boolean isVcfaPresent(ComponentSpecs installComponents) {
        if (installComponents == null) {
            log.debug("Install components is null - will check with components repo if VCFA is present");

            return vcfaHelper.getVcfaEndpoint() != null;
        }

        return VcfaHelper.extractVcfaEndpoint(installComponents) != null;
    }

    private void propagateFdsDataToVcfa(UUID sddcLcmId, RemoteEndpoint vcfaEndpoint) {
        try {
            // The client is created before the payload is built, so a missing fleet depot still
            // creates a client but sends nothing.
            VcfaService vcfaService = vcfaServiceFactory.createVcfaService(vcfaEndpoint.getAddress(),
                    vcfaEndpoint.getUsername(), vcfaEndpoint.getPassword());

            VcfaFdsPropagationData vcfaFdsPropagationData = generateVcfaFdsPropagationData(sddcLcmId);
            // Null means the SDDC-LCM has no fleet depot, which is a quiet skip rather than an
            // error.
            if (vcfaFdsPropagationData == null) {
                return;
            }

            Optional<VcfaFdsEntity> existingVcfaFdsEntity = vcfaService.getVcfaFdsEntity();

            // Captured before branching so the failure path knows whether the entity existed
            // before this run and must be left in place.
            boolean updateExistingFdsEntity = existingVcfaFdsEntity.isPresent();

            VcfaTask vcfaTask;
            if (existingVcfaFdsEntity.isPresent()) {
                String existingVcfaFdsEntityId = existingVcfaFdsEntity.get().getId();

                // Skipped only when the stored entity equals the generated one and is RESOLVED; an
                // equal but unresolved entity is rewritten.
                if (isExistingFdsEntityUpToDateAndInExpectedState(existingVcfaFdsEntity.get(),
                        vcfaFdsPropagationData)) {
                    log.info(
                            "Existing Fleet Depot Service entity in VCFA {} matches the generated details and is in expected state, hence skipping update",
                            existingVcfaFdsEntity.get());
                    return;
                }

                log.info("Found existing Fleet Depot Service entity in VCFA with ID {} - will update it",
                        existingVcfaFdsEntityId);

                vcfaTask = vcfaService.updateFdsData(vcfaFdsPropagationData, existingVcfaFdsEntityId);
            } else {
                vcfaTask = vcfaService.propagateFdsData(vcfaFdsPropagationData);
            }

            waitForTaskCompletion(vcfaService, vcfaTask);

            // The wait's result is not used, so the task is read again by href to get its final
            // status.
            vcfaTask = vcfaService.getVcfaTask(vcfaTask.getHref());

            if (!isTaskSuccessful(vcfaTask)) {
                // Only a freshly created entity is removed; deleting after a failed update would
                // drop a registration that existed before this run.
                if (!updateExistingFdsEntity) {
                    cleanUpFailedFdsEntity(vcfaService, vcfaTask);
                } else {
                    log.info(
                            "Update of Fleet Depot Service entity in VCFA failed - skipping clean up of the existing Fleet Depot Service entity");
                }

                String errorMessage = String.format(
                        "VCFA task with ID %s has not completed successfully. Status is %s. Error(s): %s",
                        vcfaTask.getId(), vcfaTask.getStatus(), vcfaTask.getError());

                log.error(errorMessage);

                // Thrown inside the try, so the first catch below rethrows it unchanged instead of
                // letting the generic catch rewrap it with the less specific key.
                throw new PropagateFdsToVcfaException(LocalizableMessageKey.VCF_LCM_VCFA_TASK_TO_REGISTER_FLEET_DEPOT_FAILED,
                        LocalizableMessageKey.VCF_LCM_VCFA_TASK_TO_REGISTER_FLEET_DEPOT_FAILED_RESOLUTION,
                        Map.of("vcfaTaskId", vcfaTask.getId(), "status", vcfaTask.getStatus(), "errorMessage",
                                vcfaTask.getError()),
                        new RuntimeException());
            }

            log.info("VCFA task to propagate Depot Service has completed successfully");
        } catch (PropagateFdsToVcfaException e) {
            throw e;
        } catch (Exception e) {
            log.error("Could not propagate FDS configuration to VCFA.", e);

            throw new PropagateFdsToVcfaException(LocalizableMessageKey.VCF_LCM_VCFA_PROPAGATE_FLEET_DEPOT_FAILED,
                    LocalizableMessageKey.VCF_LCM_VCFA_PROPAGATE_FLEET_DEPOT_FAILED_RESOLUTION, Collections.emptyMap(), e);
        }
    }

    private boolean doesVcfaVersionSupportFds(UUID sddcLcmId) {
        // Queries only the VCFA components of this SDDC-LCM, leaving out consumption VSP ones.
        Components components = componentRepo.queryComponents(ComponentsQuery.builder()
                .sddcLcmId(sddcLcmId)
                .componentTypes(Set.of(ComponentType.VCFA))
                .includeConsumptionVsp(Boolean.FALSE)
                .build());
        if (components == null || CollectionUtils.isEmpty(components.getComponents())) {
            log.debug("No VCFA component found for SDDC LCM ID {}", sddcLcmId);

            return false;
        }

        // Only the first returned component is judged; any further VCFA components are not
        // checked.
        Component vcfaComponent = components.getComponents().getFirst();

        String version = vcfaComponent.getVersion();
        // A null or empty version counts as unsupported rather than failing.
        if (StringUtils.isEmpty(version)) {
            log.debug("Failed to determine version of VCFA component: {}",
                    JsonUtils.toJsonMaskedString(vcfaComponent));

            return false;
        }
        log.debug("For VCFA {} having component ID {} found version {}",
                vcfaComponent.getFqdn(),
                vcfaComponent.getId(), version);

        VMwareProductVersion vcfaVersion = new VMwareProductVersion(version);
        return vcfaVersion.compareTo(VCFA_MIN_VERSION_WHICH_SUPPORTS_FDS) >= 0;
    }

    private void cleanUpFailedFdsEntity(VcfaService vcfaService, VcfaTask vcfaTask) {
        log.info(
                "Going to clean up failed Fleet Depot Service entity registration in VCFA associated to task with ID {}",
                vcfaTask.getId());

        // Best effort: every exception is logged and swallowed, so the caller still throws the
        // original task failure.
        try {
            // Reads the entity from VCFA again rather than taking it from the task, and deletes
            // whatever FDS entity exists at that moment.
            Optional<VcfaFdsEntity> vcfaFdsEntity = vcfaService.getVcfaFdsEntity();
            if (vcfaFdsEntity.isEmpty()) {
                return;
            }

            String vcfaFdsEntityId = vcfaFdsEntity.get().getId();

            log.debug("Found Fleet Depot Service entity ID in VCFA {}. Will delete it.", vcfaFdsEntityId);

            VcfaTask deleteFdsVcfaTask = vcfaService.deleteVcfaFdsEntity(vcfaFdsEntityId);
            // Without a delete task there is nothing to wait for.
            if (deleteFdsVcfaTask == null) {
                return;
            }

            log.debug("Going to wait for VCFA task {} to delete the registered Fleet Depot Service entity",
                    deleteFdsVcfaTask.getId());

            waitForTaskCompletion(vcfaService, deleteFdsVcfaTask);

            // Success is judged by the entity being gone afterwards, not by the status of the
            // delete task.
            boolean wasFdsEntityDeleted = vcfaService.getVcfaFdsEntity().isEmpty();

            log.info("Fleet Depot Service registered entity in VCFA was {} deleted",
                    wasFdsEntityDeleted ? "successfully" : "not");
        } catch (Exception e) {
            log.warn("Failed to clean up failed Fleet Depot Service entity in VCFA", e);
        }
    }

    private VcfaFdsPropagationData generateVcfaFdsPropagationData(UUID sddcLcmId) {
        SddcLcm sddcLcm = sddcLcmRepo.get(sddcLcmId);

        FleetDepot fleetDepot = sddcLcm.getFleetDepot();
        if (fleetDepot == null) {
            log.info("No Fleet Depot Service found for SDDC LCM with ID {}. Skipping registration to VCFA", sddcLcmId);

            return null;
        }

        log.debug("Found the following Depot Service for SDDC LCM with ID {}: {}", sddcLcmId,
                JsonUtils.toJsonMaskedString(fleetDepot));

        // Builds one named payload holding one entity, which has one node with one FQDN address
        // set to the depot's FQDN.
        VcfaFdsPropagationData vcfaFdsPropagationData = new VcfaFdsPropagationData();
        vcfaFdsPropagationData.setName(FDS_CAPABILITY);

        VcfaEntity.Address address = new VcfaEntity.Address();
        address.setType(ADDRESS_FQDN_TYPE);
        address.setValue(fleetDepot.getFqdn());

        VcfaEntity.Node node = new VcfaEntity.Node();
        node.setName(FDS_NAME);
        node.setAddresses(List.of(address));
        // Only the first certificate of the stored PEM chain is sent, as a one-element list; if
        // the split yields no certificates, getFirst throws and the caller's generic catch wraps
        // the error.
        node.setCertificates(Collections.singletonList(
                certUtil.splitPemCertificateChain(fleetDepot.getCertificate()).getFirst()));

        VcfaEntity entity = new VcfaEntity();
        entity.setName(FDS_NAME);
        entity.setType(FDS_TYPE);
        entity.setKey(FDS_KEY);
        entity.setNodes(List.of(node));

        vcfaFdsPropagationData.setEntity(entity);

        log.debug("Generated the following Depot Service data to be propagated to VCFA: {}",
                JsonUtils.toJsonMaskedString(vcfaFdsPropagationData));

        return vcfaFdsPropagationData;
    }

    private void waitForTaskCompletion(VcfaService vcfaService, VcfaTask vcfaTask) {
        log.info("Going to wait for VCFA task {} to complete. Timeout minutes: {}",
                vcfaTask.getId(), propagateFdsDataToVcfaTaskTimeoutMinutes);

        // Each poll reads the task by href, and getVcfaTaskSafe turns a read error into null
        // instead of letting it escape the supplier.
        pollingUtil.pollUntilCompletion(
                () -> getVcfaTaskSafe(vcfaService, vcfaTask.getHref()),
                this::isTaskComplete,
                Duration.ofSeconds(MONITOR_TASK_POLLING_INTERVAL_SECONDS),
                Duration.ofMinutes(propagateFdsDataToVcfaTaskTimeoutMinutes),
                VcfaErrorCodes.VCFA_PROPAGATE_SOFTWARE_DEPOT_DATA_TASK_MONITORING_FAILED,
                VcfaErrorCodes.VCFA_PROPAGATE_SOFTWARE_DEPOT_DATA_TASK_TIMED_OUT);
    }

    private VcfaTask getVcfaTaskSafe(VcfaService vcfaService, String vcfaTaskHref) {
        try {
            return vcfaService.getVcfaTask(vcfaTaskHref);
        } catch (Exception e) {
            log.warn("Failed to get VCFA task {}", vcfaTaskHref, e);

            return null;
        }
    }

    private boolean isTaskComplete(VcfaTask vcfaTask) {
        // Status is compared ignoring case: null, queued, pre_running and running mean the task is
        // still in progress, and any other value counts as complete. For example, "Running" gives
        // false and "error" gives true.
        return vcfaTask.getStatus() != null && !List.of(
                        VcfaTask.Status.QUEUED.name().toLowerCase(),
                        VcfaTask.Status.PRE_RUNNING.name().toLowerCase(),
                        VcfaTask.Status.RUNNING.name().toLowerCase())
                .contains(vcfaTask.getStatus().toLowerCase());
    }

    private boolean isTaskSuccessful(VcfaTask vcfaTask) {
        // Only a status equal to SUCCESS, ignoring case, counts; null or any other final status is
        // treated as failure.
        return vcfaTask.getStatus() != null && vcfaTask.getStatus().equalsIgnoreCase(VcfaTask.Status.SUCCESS.name());
    }

    private boolean isExistingFdsEntityUpToDateAndInExpectedState(VcfaFdsEntity existingFdsEntity,
            VcfaFdsPropagationData vcfaFdsPropagationData) {
        if (existingFdsEntity == null || vcfaFdsPropagationData == null) {
            // Do not even check as we already know the two objects will not be the
            // same, hence return
            return false;
        }

        if (existingFdsEntity.getEntity() == null) {
            // Do not check further as entities will definitely not be equal
            // Also a null entity is weird and we should try overwriting its value
            return false;
        }

        // The entity state must be RESOLVED, ignoring case; a null state fails this test.
        boolean isExistingFdsEntityInExpectedState = VcfaEntity.EntityState.RESOLVED.name()
                .equalsIgnoreCase(existingFdsEntity.getEntityState());

        // Relies on VcfaEntity equality with the freshly generated entity, so any differing field
        // forces an update.
        boolean doEntitiesMatch = existingFdsEntity.getEntity().equals(vcfaFdsPropagationData.getEntity());

        // Warns only when the data matches but the state is wrong, since that case is rewritten
        // with identical data.
        if (!isExistingFdsEntityInExpectedState && doEntitiesMatch) {
            log.warn("The existing Fleet Depot Service entity in VCFA has unexpected status. Actual: {}, expected: {}",
                    existingFdsEntity.getEntityState(), VcfaEntity.EntityState.RESOLVED.name());
        }

        return doEntitiesMatch && isExistingFdsEntityInExpectedState;
    }

    private void prepareForPropagateFdsToVcfa() {
        // Catches a zero or negative configured timeout, so -5 becomes 30; the field keeps the
        // corrected value for later calls.
        if (propagateFdsDataToVcfaTaskTimeoutMinutes <= 0) {
            propagateFdsDataToVcfaTaskTimeoutMinutes = MONITOR_TASK_POLLING_DEFAULT_TIMEOUT_MINUTES;
        }
    }

}
