/*
 * Periodically refreshes the stored components of every registered SDDC LCM, then pushes each
 * one's fleet depot configuration back out. Each scheduled run submits one fetch task per stored
 * SDDC LCM id to the task scheduler. Each task gathers components, their configs and their
 * statuses from the client service. Results are collected under one shared deadline and saved
 * through the component repository. Fleet depot propagation then runs over a fresh id list, with
 * all pushes in that run sharing one correlation id.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.common.util.JsonUtils;
import com.elberen.vcf.common.util.UuidUtils;
import com.elberen.vcf.lcm.fleet.build.api.model.FleetDepotSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.service.repo.ComponentRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Component;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentConfig;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatuses;
import com.elberen.vcf.lcm.sddc.build.api.client.model.ComponentStatusesSpec;
import com.elberen.vcf.lcm.sddc.build.api.client.model.Components;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class SddcLcmComponentSyncService {

    private final SddcLcmClientService sddcLcmClientService;
    private final SddcLcmRepoWrapper sddcLcmRepo;
    private final ComponentRepoWrapper componentRepo;
    private final ThreadPoolTaskScheduler taskScheduler;
    private final SddcLcmService sddcLcmService;
    /**
     * This is a budget shared by all fetch tasks in one run, not a per-task limit; awaitCompletion
     * measures every wait against the same end time.
     */
    private final long componentsRefreshTimeout;


    public SddcLcmComponentSyncService(SddcLcmClientService sddcLcmClientService,
                                       SddcLcmRepoWrapper sddcLcmRepo,
                                       ComponentRepoWrapper componentRepo,
                                       ThreadPoolTaskScheduler taskScheduler,
                                       SddcLcmService sddcLcmService,
                                       @Value("${sddclcm.components.refresh.timeout:1800000}") long componentsRefreshTimeout) { //30 minutes
        this.sddcLcmClientService = sddcLcmClientService;
        this.sddcLcmRepo = sddcLcmRepo;
        this.componentRepo = componentRepo;
        this.taskScheduler = taskScheduler;
        this.sddcLcmService = sddcLcmService;
        this.componentsRefreshTimeout = componentsRefreshTimeout;
    }

    /**
     * With a fixed delay, the next run starts only after the previous one has returned, so two
     * refreshes never overlap.
     */
    @Scheduled(fixedDelayString = "${sddclcm.components.refresh.delay:1800000}")
    public void refreshComponents() {
        try {
            Map<UUID, Future<ComponentsDetails>> fetchComponentsTaskMap = new HashMap<>();
            // Fetches for different SDDC LCMs run concurrently on the scheduler's pool.
            sddcLcmRepo.findAllIds().forEach(id -> fetchComponentsTaskMap.put(id, taskScheduler.submit(() -> getComponentsDetails(id))));
            // Only ids whose task finished before the deadline reach updateComponents; failed or
            // timed-out instances are not updated this round. A save that throws ends the loop and
            // also skips propagation, because the catch is outside both.
            awaitCompletion(fetchComponentsTaskMap, this.componentsRefreshTimeout).forEach(this::updateComponents);
            
            // After updating components, propagate any refreshed FDS configurations
            propagateRefreshedFdsConfigurationsToMappedSddcLcms();
        } catch (Exception e) {
            log.error("Failed to refresh components", e);
        }
    }

    @Builder
    @Getter
    static class ComponentsDetails {
        private List<Component> components;
        private Map<UUID, ComponentConfig> componentsConfigs;
        private ComponentStatuses componentStatuses;
    }

    private ComponentsDetails getComponentsDetails(UUID sddcLcmId) {
        Components result = sddcLcmClientService.getComponents(sddcLcmId);
        // A null response and an empty list both become an empty list, so the id mapping and
        // status request below still work. The raw result, possibly null, is still passed to
        // getComponentsConfigs.
        List<Component> components = result != null && !CollectionUtils.isEmpty(result.getComponents()) ? result.getComponents() : List.of();
        Map<UUID, ComponentConfig> componentsConfigs;
        // Only a config failure is tolerated here, falling back to an empty map. Failures from
        // getComponents or fetchComponentStatuses fail the whole task, and awaitCompletion then
        // logs them.
        try {
            componentsConfigs = sddcLcmClientService.getComponentsConfigs(sddcLcmId, result);
        } catch (Exception e) {
            log.warn("Failed to retrieve component configs for SDDC LCM {}. Continuing without updating components configs. Error: {}", sddcLcmId, e.getMessage());
            componentsConfigs = new HashMap<>();
        }
        List<UUID> componentIds = components.stream().map(Component::getId).collect(Collectors.toList());
        // Statuses are requested only for the ids just fetched; with no components, the spec
        // carries an empty id list.
        ComponentStatuses componentStatuses = sddcLcmClientService.fetchComponentStatuses(sddcLcmId, new ComponentStatusesSpec().componentIds(componentIds));
        return ComponentsDetails.builder()
                .components(components)
                .componentsConfigs(componentsConfigs)
                .componentStatuses(componentStatuses)
                .build();
    }

    private void updateComponents(UUID sddcLcmId, ComponentsDetails componentsDetails) {
        log.debug("Update components {} for SDDC LCM ID: {}", JsonUtils.toJsonMaskedString(componentsDetails), sddcLcmId);
        componentRepo.saveOrUpdateComponents(componentsDetails.getComponents(), sddcLcmId, componentsDetails.getComponentsConfigs(), componentsDetails.getComponentStatuses());
    }

    /**
     * Waits on tasks in map order against one absolute deadline. For example, with a 1000 ms
     * timeout and a first task taking 700 ms, the second gets at most about 300 ms. A task that
     * fails, is interrupted or times out is logged and left out of the returned map.
     */
    protected <T> Map<UUID, T> awaitCompletion(Map<UUID, Future<T>> tasks, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        Map<UUID, T> results = new HashMap<>();
        for (Map.Entry<UUID, Future<T>> task : tasks.entrySet()) {
            try {
                // Once the deadline has passed, this is 0, so get returns only a task that is
                // already done and otherwise times out at once.
                long remaining = Math.max(0, end - System.currentTimeMillis());
                results.put(task.getKey(), task.getValue().get(remaining, TimeUnit.MILLISECONDS));
            } catch (Exception e) {
                log.error("Failed to await refresh tasks for SddcLCM with ID {}", task.getKey(), e);
            } finally {
                // Cancelling a finished future has no effect; one still running after a timeout or
                // error is interrupted so it does not keep holding a pool thread.
                task.getValue().cancel(true);
            }
        }
        return results;
    }

    /**
     * Propagates the Fleet Depot configurations to all mapped SDDC LCMs.
     * 
     * This is called after components are refreshed from the SDDC LCMs.
     */
    protected void propagateRefreshedFdsConfigurationsToMappedSddcLcms() {
        try {
            log.trace("Starting Depot Service configuration propagation to SDDC LCMs");
            
            // The ids are re-read instead of reusing the refresh set, so instances whose fetch
            // failed are still propagated.
            List<UUID> allSddcLcmIds = sddcLcmRepo.findAllIds();
            int propagatedCount = 0;
            int skippedCount = 0;
            // One correlation id ties together every push made in this run.
            String correlationId = UuidUtils.generateUuidv7().toString();
            
            for (java.util.UUID sddcLcmId : allSddcLcmIds) {
                // An id listed above may no longer resolve; such ids are logged and counted as
                // neither propagated nor skipped.
                Optional<SddcLcm> sddcLcmOpt = sddcLcmRepo.findByIdOptional(sddcLcmId);
                if (sddcLcmOpt.isEmpty()) {
                    log.error("Cannot find SDDC LCM with ID {}", sddcLcmId);
                    continue;
                }
                
                SddcLcm sddcLcm = sddcLcmOpt.get();
                
                // Get the FDS fqdn for this SDDC LCM from the DTO
                if (sddcLcm.getFleetDepot() == null || sddcLcm.getFleetDepot().getFqdn() == null) {
                    log.debug("SDDC LCM {} has no FDS mapping, skipping", sddcLcm.getId());
                    skippedCount++;
                    continue;
                }
                
                try {
                    String fdsFqdn = sddcLcm.getFleetDepot().getFqdn();
                    
                    // Push the FDS configuration to the SDDC LCM
                    log.info("Propagating FDS {} to SDDC LCM {}", fdsFqdn, sddcLcm.getId());
                    FleetDepotSpec spec = FleetDepotSpec.builder().fqdn(fdsFqdn).build();
                    // The VCFA push runs only if this push did not throw; a failure in either is
                    // logged and leaves propagatedCount unchanged.
                    sddcLcmService.pushFleetDepot(sddcLcm.getId(), spec, correlationId);
                    
                    // Also push the fleet depot to VCFA
                    sddcLcmService.pushFleetDepotToVcfa(sddcLcm.getId());
                    
                    propagatedCount++;
                    log.info("Successfully propagated FDS {} to SDDC LCM {}", fdsFqdn, sddcLcm.getId());
                } catch (Exception e) {
                    log.error("Failed to propagate FDS to SDDC LCM {}", sddcLcm.getId(), e);
                }
            }
            
            // Lookup misses and failed pushes are not counted, so a run where every instance
            // failed logs no summary.
            if (propagatedCount > 0 || skippedCount > 0) {
                log.info("Fleet Depot propagation complete: {} propagated, {} skipped", propagatedCount, skippedCount);
            }
        } catch (Exception e) {
            log.error("Failed to propagate Fleet Depot configurations", e);
        }
    }

}
