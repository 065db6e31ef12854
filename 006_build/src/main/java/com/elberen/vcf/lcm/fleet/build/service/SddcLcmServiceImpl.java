/*
 * Registers SDDC LCM instances, assigns them a Fleet Depot, and serves their component backups and
 * management datastores, mostly by delegating to the SDDC LCM repository, the component repository
 * and the SDDC LCM client. Registration records the instance and then creates a service account
 * for it against the configured platform FQDN. Pushing a Fleet Depot takes the depot from the spec
 * or from the system's default, resolves it to an FQDN and certificate, stores that on the SDDC
 * LCM record, and then sends it to the SDDC LCM and waits for the resulting task. Backups are
 * fetched in full from the SDDC LCM, then filtered, sorted and paged here.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.build.common.util.PagingUtil;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentBackups;
import com.elberen.vcf.lcm.fleet.build.api.model.Components;
import com.elberen.vcf.lcm.fleet.build.api.model.FleetDepotSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.InventoryDatastores;
import com.elberen.vcf.lcm.fleet.build.api.model.PageMetadata;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmRegisterSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmRegistrationResponse;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcms;
import com.elberen.vcf.lcm.fleet.build.exception.UnknownComponentNotAllowedException;
import com.elberen.vcf.lcm.fleet.build.model.ComponentBackupsQuery;
import com.elberen.vcf.lcm.fleet.build.model.ComponentManagementDatastoresQuery;
import com.elberen.vcf.lcm.fleet.build.model.ComponentsQuery;
import com.elberen.vcf.lcm.fleet.build.model.FleetDepot;
import com.elberen.vcf.lcm.fleet.build.model.SddcLcmQuery;
import com.elberen.vcf.lcm.fleet.build.model.SystemInfo;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.SystemInfoRepo;
import com.elberen.vcf.lcm.fleet.build.service.util.BackupUtil;
import com.elberen.vcf.lcm.fleet.build.service.util.ComponentBackupAssembler;
import com.elberen.vcf.lcm.fleet.build.vcfa.service.PropagateFdsToVcfaService;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentBackup;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.CertUtil;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.SslUtil;
import com.elberen.vcf.lcm.sdk.vsp.service.VspServiceAccountHelper;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.trust.authzn.model.ServiceAccount;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class SddcLcmServiceImpl implements SddcLcmService {
    /**
     * Prefix of the service account client name; register appends the SDDC LCM ID to it.
     */
    public static final String SBS_CLIENT_NAME_PREFIX = "svc-sddclcm-client-";

    private final SddcLcmRepoWrapper sddcLcmRepo;
    private final ComponentRepoWrapper componentRepo;
    private final SystemInfoRepo systemInfoRepo;
    private final SddcLcmClientService sddcLcmClientService;
    private final BackupUtil backupUtil;
    private final PagingUtil pagingUtil;
    private final SslUtil sslUtil;
    private final CertUtil certUtil;
    private final VspServiceAccountHelper vspServiceAccountHelper;
    private final PropagateFdsToVcfaService propagateFdsToVcfaService;

    /**
     * Defaults to true when the property is unset, so Fleet Depot FQDNs that match no known
     * component are accepted unless this is set to false.
     */
    @Value("${allow.unknown.fleet.depots:true}")
    private Boolean allowUnknownFleetDepots;

    /**
     * Empty when unset; used as the address for service account creation and compared against the
     * registering spec's platform FQDN.
     */
    @Value("${platformFqdn:}")
    private String platformFqdn;

    @Override
    public SddcLcms getAll(SddcLcmQuery query) {
        return sddcLcmRepo.queryAll(query);
    }

    @Override
    public SddcLcmRegistrationResponse register(SddcLcmRegisterSpec sddcLcmRegisterSpec) {
        UUID sddcLcmId = sddcLcmRegisterSpec.getId();
        // The ID is required because it is used both for the repository record and for the service
        // account client name.
        Objects.requireNonNull(sddcLcmId, "SDDC LCM spec needs to specify ID field");

        SystemInfo systemInfo = getSystemInfo();
        // The instance counts as primary when its platform FQDN matches this service's configured
        // platformFqdn, ignoring case; a null spec FQDN is never primary.
        boolean isPrimary = isPrimary(systemInfo, sddcLcmRegisterSpec);

        log.info("Registering SDDC LCM: {}, isPrimary: {}", JsonUtils.toJsonMaskedString(sddcLcmRegisterSpec), isPrimary);
        // The repository record is written before the service account is created, so a failure in
        // account creation leaves the registration stored.
        sddcLcmRepo.register(sddcLcmRegisterSpec, isPrimary);

        String clientName = SBS_CLIENT_NAME_PREFIX + sddcLcmId;
        ServiceAccount account = vspServiceAccountHelper.createServiceAccount(RemoteEndpoint.builder().address(platformFqdn)
                .build(), clientName, ComponentType.VCF_FLEET_LCM, systemInfo.id().toString(), false);
        log.info("Successfully created SDDC LCM account: {}", account.getClientId());


        // The response carries the system ID, the new client ID and secret, and the generated
        // client name.
        return new SddcLcmRegistrationResponse(systemInfo.id(), account.getClientId(), account.getClientSecret(), clientName);
    }

    private SystemInfo getSystemInfo() {
        return systemInfoRepo.getSystemInfo();
    }

    /**
     * Only the FQDN comparison decides the result; the systemInfo argument is not read.
     */
    private boolean isPrimary(SystemInfo systemInfo, SddcLcmRegisterSpec spec) {
        return this.platformFqdn.equalsIgnoreCase(spec.getPlatformFqdn());
    }

    @Override
    public SddcLcm get(UUID sddcLcmId) {
        return sddcLcmRepo.get(sddcLcmId);
    }

    @Override
    public void delete(UUID sddcLcmId) {
        sddcLcmRepo.delete(sddcLcmId);
    }

    @Override
    public void pushFleetDepot(UUID sddcLcmId, FleetDepotSpec fleetDepotSpec, String correlationId) {
        // A null ID fails here, before any default depot lookup or repository change.
        Objects.requireNonNull(sddcLcmId, "SDDC LCM spec needs to specify ID field");
        String fleetDepotFqdn = null;
        // An explicit spec takes precedence; without one, the system's default Fleet Depot is
        // used, and if there is no default the FQDN stays null.
        if (fleetDepotSpec != null) {
            fleetDepotFqdn = fleetDepotSpec.getFqdn();
        } else {
            log.info("Pushing default Fleet Depot to sddcLcmId: {}", sddcLcmId);
            FleetDepot defaultFleetDepot = systemInfoRepo.getSystemInfo().defaultFleetDepot();
            if (defaultFleetDepot != null) {
                fleetDepotFqdn = defaultFleetDepot.fqdn();
            }
        }

        // A blank or null FQDN makes the call end here, with no repository update and no push.
        if (StringUtils.isNotBlank(fleetDepotFqdn)) {
            Component fleetDepotComponent = verifyComponentKnown(ComponentType.VCF_FLEET_DEPOT, fleetDepotFqdn);
            // The record is updated before the push, so if the remote task fails the stored config
            // already holds the new depot.
            updateFleetDepotConfig(sddcLcmId, fleetDepotComponent.getFqdn(), fleetDepotComponent.getCertificate());
            pushFleetDepotConfigToSddcLcm(
                    sddcLcmId, fleetDepotComponent.getFqdn(), fleetDepotComponent.getCertificate(),
                    correlationId
            );
        }
    }

    @Override
    public boolean isVcfaPresent() {
        return propagateFdsToVcfaService.isVcfaPresentOnSystem();
    }

    @Override
    public void pushFleetDepotToVcfa(UUID sddcLcmId) {
        Objects.requireNonNull(sddcLcmId, "SDDC LCM spec needs to specify ID field");
        log.info("Going to propagate Fleet Depot Service data to VCFA for SDDC LCM ID: {}", sddcLcmId);
        propagateFdsToVcfaService.propagateFdsToVcfa(sddcLcmId, null);
    }

    /**
     * Looks up components of the given type by FQDN, including consumption VSP ones, and returns
     * the first match; with no match it either builds an ad hoc component or throws, depending on
     * allowUnknownFleetDepots.
     */
    private Component verifyComponentKnown(ComponentType componentType, String fqdn) {
        Components components = componentRepo.queryComponents(
                ComponentsQuery.builder()
                        .componentTypes(Set.of(componentType)).fqdn(fqdn).includeConsumptionVsp(true).build()
        );

        List<Component> componentList = components.getComponents();
        if (CollectionUtils.isEmpty(componentList)) {
            // Boolean.TRUE.equals treats a null flag as false, so an unknown FQDN is then
            // rejected.
            if (Boolean.TRUE.equals(allowUnknownFleetDepots)) {
                // connect to the fqdn to retrieve its certificate chain
                log.warn("Accepting external Fleet Depot endpoint: {} that is not known to the Fleet LCM.", fqdn);
                // The certificate chain is fetched from the host part of the FQDN only, and its
                // certificates are joined into one PEM string.
                String unknownCertificate = certUtil.appendCertsAndReturnPemString(sslUtil.getCertificateChain(
                        getBaseAddress(fqdn), false)
                );
                // The ad hoc component has only an FQDN and certificate; the unchanged input FQDN,
                // path included, is what gets stored and pushed.
                return Component.builder().fqdn(fqdn).certificate(unknownCertificate).build();
            } else {
                log.error("Cannot use component of type: {} with fqdn: {}, which is not known to Fleet LCM. " +
                        "The component needs to be part of an existing VCF instance registered in the Fleet LCM.", componentType, fqdn);
                throw new UnknownComponentNotAllowedException(componentType.getValue(), fqdn);
            }
        }
        // When several components match, the first in the repository's order is used.
        return componentList.getFirst();
    }

    /**
     * Strips everything from the first slash onward, so "host/path/x" becomes "host"; an address
     * without a slash is returned as is.
     */
    private static String getBaseAddress(String address) {
        int firstSlash = address.indexOf('/');
        if (firstSlash != -1) {
            return address.substring(0, firstSlash);
        }
        return address;
    }

    private void updateFleetDepotConfig(UUID sddcLcmId, String fleetDepotFqdn, String fleetDepotCertificate) {
        log.info("Assigning Fleet Depot: {} to SDDC LCM with Id: {}.", fleetDepotFqdn, sddcLcmId);
        sddcLcmRepo.updateFleetDepotConfig(sddcLcmId, fleetDepotFqdn, fleetDepotCertificate);
    }

    /**
     * Sends the FQDN and certificate to the SDDC LCM as its own FleetDepotSpec, then blocks in
     * waitForTask until the task started by the update ends.
     */
    private TaskModel pushFleetDepotConfigToSddcLcm(
            UUID sddcLcmId, String fleetDepotFqdn, String fleetDepotCertificate,
            String correlationId
    ) {
        com.elberen.vcf.lcm.sddc.build.api.client.model.FleetDepotSpec sbsSpec =
                new com.elberen.vcf.lcm.sddc.build.api.client.model.FleetDepotSpec()
                        .fqdn(fleetDepotFqdn)
                        .certificate(fleetDepotCertificate);

        TaskModel sbsUpdateFleetDepotTask = sddcLcmClientService.updateFleetDepotConfig(sddcLcmId, sbsSpec, correlationId);
        UUID taskId = sbsUpdateFleetDepotTask.getId();

        log.info("SDDC LCM update fleet depot config task started with ID: {}", taskId);
        return sddcLcmClientService.waitForTask(sddcLcmId, taskId);
    }

    @Override
    public ComponentBackups getBackups(UUID sddcLcmId, ComponentBackupsQuery query) {
        // The result is discarded; the SDDC LCM lookup runs before any remote call.
        sddcLcmRepo.get(sddcLcmId);

        if (query.componentId() != null) {
            // As above, the looked-up component is not used; only the lookup runs.
            componentRepo.findByComponentId(query.componentId());
        }

        // Get backups from SDDC LCM
        com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentBackups componentBackups =
                sddcLcmClientService.getComponentBackups(sddcLcmId, query);
        // Prepare Fleet paging
        Pageable springPageable = pagingUtil.getSpringPageRequest(
                Optional.ofNullable(query.pageNumber()), Optional.ofNullable(query.pageSize()));

        // No backups to return
        if (componentBackups == null || CollectionUtils.isEmpty(componentBackups.getBackups())) {
            // With no backups, an empty page is returned that still reports the requested page
            // number and size, with zero totals.
            return ComponentBackups.builder()
                    .backups(List.of())
                    .pageMetadata(PageMetadata.builder()
                            .pageNumber(pagingUtil.getUserPageNumber(springPageable.getPageNumber()))
                            .pageSize(springPageable.getPageSize())
                            .totalElements(0)
                            .totalPages(0)
                            .build())
                    .build();
        }

        List<ComponentBackup> backups = componentBackups.getBackups();

        // Offset of the first backup on the requested page; with page size 10 and zero-based page
        // number 2 it is 20.
        int sliceStart = springPageable.getPageNumber() * springPageable.getPageSize();

        List<com.elberen.vcf.lcm.fleet.build.api.model.ComponentBackup> backupsSlice = new ArrayList<>();
        Set<String> componentTypesForBackup = backupUtil.getBackupEnabledComponentStringTypes();
        // Counter for the filtered backups that feeds totalElements; an AtomicInteger is used
        // because the lambda in peek cannot change a local int.
        AtomicInteger backupsCount = new AtomicInteger();
        // The stream only runs when the page offset falls within the raw backup list; otherwise
        // the slice and the count both stay empty.
        if (sliceStart < backups.size()) {
            // Keeps only backup-enabled component types, counts them in peek, sorts by normalized
            // name in descending order, then skips to the page offset and takes one page; because
            // sorted must consume every element first, peek counts all filtered backups, not just
            // the page.
            backups.stream()
                    .filter(b -> componentTypesForBackup.contains(b.getComponentType()))
                    .peek(b -> backupsCount.incrementAndGet())
                    .sorted(Comparator.comparing(b -> parseBackupName(b.getName()), Comparator.reverseOrder()))
                    .skip(sliceStart)
                    .limit(springPageable.getPageSize())
                    .map(ComponentBackupAssembler::toFleetComponentBackup)
                    .forEach(backupsSlice::add);
        }

        return ComponentBackups.builder()
                .backups(backupsSlice)
                .pageMetadata(PageMetadata.builder()
                        .pageNumber(pagingUtil.getUserPageNumber(springPageable.getPageNumber()))
                        .pageSize(springPageable.getPageSize())
                        .totalElements(backupsCount.get())
                        .totalPages(Math.ceilDiv(backupsCount.get(), springPageable.getPageSize()))
                        .build())
                .build();
    }

    @Override
    public InventoryDatastores getManagementClusterDatastores(UUID sddcLcmId, ComponentManagementDatastoresQuery query) {
        sddcLcmRepo.get(sddcLcmId);
        // The SDDC LCM is checked in the repository first, then the datastore query is passed to
        // the SDDC LCM client unchanged.
        return sddcLcmClientService.getManagementClusterDatastores(sddcLcmId, query)
                ;
    }

    /**
     * Replaces every colon with a hyphen so names compare on one separator when sorted; blank or
     * null names become "", which sorts last in the descending order used by getBackups.
     */
    protected String parseBackupName(String backupName) {
        return StringUtils.isBlank(backupName) ? "" : backupName.replaceAll(":", "-");
    }

}
