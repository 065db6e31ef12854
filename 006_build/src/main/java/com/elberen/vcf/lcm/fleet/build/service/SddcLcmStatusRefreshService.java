/*
 * Tracks when each SDDC LCM last checked in and periodically writes a HEALTHY or OFFLINE status
 * for it to the repository. touch records the current time per SDDC LCM ID in a concurrent map,
 * and the scheduled refreshDbStatuses reads that map, drops IDs the repository no longer knows,
 * and converts each remaining timestamp into a status. An SDDC LCM that has never checked in since
 * startup has no entry and so gets no status update.
 */
package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.fleet.build.api.model.ServiceStatus;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class SddcLcmStatusRefreshService {

    /**
     * Last check-in time in epoch milliseconds per SDDC LCM; concurrent because touch and the
     * scheduled refresh run on different threads.
     */
    private final Map<UUID, Long> lastTouchEvents = new ConcurrentHashMap<>();
    private final SddcLcmRepoWrapper sddcLcmRepo;
    /**
     * Maximum age in milliseconds of a check-in that still counts as healthy; 60000 by default.
     */
    private final long statusMaxAge;

    public SddcLcmStatusRefreshService(final SddcLcmRepoWrapper sddcLcmRepo, @Value("${sddclcm.status.max.age:60000}") final long statusMaxAge) {
        this.sddcLcmRepo = sddcLcmRepo;
        this.statusMaxAge = statusMaxAge;
    }

    /**
     * Blank IDs are ignored, and IDs that do not parse as a UUID are dropped with only a trace
     * log, so a bad ID never reaches the caller as an exception.
     */
    public void touch(String sddcLcmId) {
        try {
            if (StringUtils.isNotBlank(sddcLcmId)) {
                UUID sddcLcmUuid = UUID.fromString(sddcLcmId);
                if (log.isTraceEnabled()) {
                    log.trace("SDDC LCM {} can talk to us.", sddcLcmUuid);
                }
                lastTouchEvents.put(sddcLcmUuid, System.currentTimeMillis());
            }
        } catch (Exception e) {
            if (log.isTraceEnabled()) {
                log.trace("Failed to record check-in for {}.", sddcLcmId, e);
            }
        }
    }

    /**
     * Runs first 30 seconds after startup by default, then 60 seconds after each previous run
     * finishes.
     */
    @Scheduled(
            initialDelayString = "${sddclcm.status.refresh.db.initial.delay:30000}",
            fixedDelayString = "${sddclcm.status.refresh.db.delay:60000}")
    protected void refreshDbStatuses() {
        try {
            List<UUID> knownSddcLcm = sddcLcmRepo.findAllIds();
            // Removes entries for SDDC LCMs that are no longer stored, so the map does not keep
            // deleted IDs.
            lastTouchEvents.keySet().retainAll(knownSddcLcm);
            long now = System.currentTimeMillis();
            // The filter drops IDs again because touch can add an unknown ID between retainAll and
            // this stream.
            Map<UUID, ServiceStatus> freshStatuses = lastTouchEvents.entrySet().stream()
                    .filter(entry -> knownSddcLcm.contains(entry.getKey()))
                    .collect(Collectors.toMap(Map.Entry::getKey, entry -> getStatus(now, entry.getValue())));
            if (log.isTraceEnabled()) {
                log.trace("Updating SDDC LCM records with fresh statuses: {}", freshStatuses);
            }
            sddcLcmRepo.updateStatuses(freshStatuses);
        } catch (Exception e) {
            log.error("Failed to refresh the SDDC LCM statuses in the db", e);
        }
    }

    private ServiceStatus getStatus(long now, long lastTouch) {
        return isRecent(now, lastTouch) ? ServiceStatus.HEALTHY : ServiceStatus.OFFLINE;
    }

    /**
     * Inclusive bound: with the default 60000, a check-in 60000 ms old is healthy and one 60001 ms
     * old is offline.
     */
    private boolean isRecent(long now, long lastTouch) {
        return now - lastTouch <= statusMaxAge;
    }
}
