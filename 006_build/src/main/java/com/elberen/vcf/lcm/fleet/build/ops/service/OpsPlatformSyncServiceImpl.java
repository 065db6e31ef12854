/*
 * A scheduled job that reconciles the local component inventory with the Ops platform inventory.
 * It reads the Ops endpoint, indexes every SddcLcm by id, and loads both the local and the Ops
 * component lists. It then splits them by id: local-only components are registered, components
 * present on both sides are synced, and Ops-only components are deleted, in that order. Each
 * item's failure is logged and skipped so the rest still run, while a failure in the shared setup
 * ends the whole run.
 */
package com.elberen.vcf.lcm.fleet.build.ops.service;

import com.elberen.vcf.lcm.build.common.model.RemoteEndpoint;
import com.elberen.vcf.lcm.fleet.build.api.model.Component;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.model.SddcLcmQuery;
import com.elberen.vcf.lcm.fleet.build.ops.util.ListPartitionerById;
import com.elberen.vcf.lcm.fleet.build.ops.util.OpsPlatformUtil;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmService;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponent;
import com.elberen.vcf.ops.dev.api.stripped.client.model.VcfInventoryComponentList;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class OpsPlatformSyncServiceImpl implements OpsPlatformSyncService {

    private final SddcLcmService sddcLcmService;
    private final ComponentRepoWrapper componentRepo;
    private final OpsHelper opsHelper;
    private final OpsPlatformService opsPlatformService;

    /**
     * Fixed delay counts from the end of one run to the start of the next, so runs never overlap;
     * the default 86400000 ms is 24 hours.
     */
    @Scheduled(fixedDelayString = "${ops.platform.sync.delay:86400000}")
    @Override
    public void syncInventories() {
        try {
            RemoteEndpoint opsEndpoint = opsHelper.getOpsEndpoint();
            // Without an endpoint no Ops call can be made, so the run ends before anything is
            // read.
            if (opsEndpoint == null) {
                log.error("Missing Ops details. Will skip Ops platform sync run");
                return;
            }

            // Index the sddcLcms by their id
            Map<UUID, SddcLcm> sddcLcmsMap = sddcLcmService.getAll(SddcLcmQuery.builder().build()).getSddcLcms().stream()
                    .collect(Collectors.toMap(p -> p.getId(), p -> p));

            // The sort puts OPS components first, then VSP components, then all others.
            List<Component> components = OpsPlatformUtil.sortComponents(componentRepo.getAllComponents());
            VcfInventoryComponentList opsComponents = opsPlatformService.getComponents(opsEndpoint, null);

            // Matching compares the local UUID's toString() text with the Ops componentUuid string
            // exactly, so a remote id in different letter case lands in both "only" lists.
            ListPartitionerById.PartitionResult<Component, VcfInventoryComponent> partitionResult = ListPartitionerById.partitionListsById(
                    components,
                    opsComponents.getComponents(),
                    comp -> comp.getId().toString(),
                    opsComp -> opsComp.getComponentUuid());

            // The partition keeps the first list's order, and this sort keeps the OPS-then-VSP
            // order for registration.
            List<Component> componentsToAdd = OpsPlatformUtil.sortComponents(partitionResult.getOnlyInFirst());
            List<Component> componentsToSync = OpsPlatformUtil.sortComponents(partitionResult.getInBothFromFirst());
            // These are Ops entries with no local counterpart; they are removed only after the
            // adds and syncs.
            List<VcfInventoryComponent> componentsToDelete = partitionResult.getOnlyInSecond();

            // A per-item try/catch lets one failed registration be logged without stopping the
            // remaining ones.
            componentsToAdd.stream().forEach(comp -> {
                try {
                    opsPlatformService.registerComponent(opsEndpoint, comp, null, sddcLcmsMap);
                } catch (Exception e) {
                    log.error("Failed to register new component (id: {}, type: {}) during inventory sync", comp.getId(),
                            comp.getComponentType(), e);
                }
            });

            componentsToSync.stream().forEach(comp -> {
                try {
                    opsPlatformService.syncComponent(opsEndpoint, comp, sddcLcmsMap);
                } catch (Exception e) {
                    log.error("Failed to sync component (id: {}, type: {}) during inventory sync", comp.getId(),
                            comp.getComponentType(), e);
                }
            });

            componentsToDelete.stream().forEach(comp -> {
                try {
                    opsPlatformService.deleteComponent(opsEndpoint, comp.getComponentUuid());
                } catch (Exception e) {
                    log.error("Failed to delete component (id: {}, type: {}) during inventory sync", comp.getComponentUuid(),
                            comp.getComponentType(), e);
                }
            });
        } catch (Exception e) {
            log.error("Failed to refresh components", e);
        }
    }
}
