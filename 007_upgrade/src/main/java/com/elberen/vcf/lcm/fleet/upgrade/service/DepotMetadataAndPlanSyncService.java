package com.elberen.vcf.lcm.fleet.upgrade.service;

import com.elberen.vcf.lcm.task.api.v1.model.Task;

/**
 * This service manages the sync task to fetch and store upgrade metadata and plans
 * from the depot locally.
 */
public interface DepotMetadataAndPlanSyncService {
    /**
     * The sync runs as a task, and the returned Task lets callers follow its progress.
     */
    Task syncMetadataAndPlans();
}
