/*
 * Starts the combined depot-metadata and upgrade-plan sync as a task-orchestrator workflow, or
 * returns the run that is already active. It first asks TaskHelper for an existing task of the
 * workflow name, and if it finds one it maps that task to the REST model instead of starting a
 * second run. Otherwise it builds a new StartTaskRequest, starts it through TaskService and maps
 * the resulting TaskModel. Both paths return the same REST Task type, so callers cannot tell a
 * reused run from a new one except by its ID.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.impl;

import com.elberen.vcf.lcm.fleet.upgrade.service.DepotMetadataAndPlanSyncService;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskSpecMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.util.TaskHelper;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Service
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@AllArgsConstructor
@Slf4j
public class DepotMetadataAndPlanSyncServiceImpl implements DepotMetadataAndPlanSyncService {

    TaskService taskService;
    TaskHelper taskHelper;

    @Override
    public Task syncMetadataAndPlans() {
        log.info("Starting combined metadata and upgrade plan synchronization.");

        // Check for existing conductor tasks for combined sync
        var existingTaskModel = taskHelper.checkForExistingTaskOperations(
                "METADATA_AND_PLAN_SYNC_WORKFLOW"
        );
        // Any non-null task found under the workflow name ends the call here, so repeated manual
        // requests while a sync runs all get the same task ID back.
        if (existingTaskModel != null) {
            log.info("Combined metadata and plan sync operation already in progress. " +
                    "Returning existing task with ID: {}", existingTaskModel.getId());
            return TaskSpecMapper.INSTANCE.toRestModel(existingTaskModel);
        }

        log.debug("No existing combined sync operations found, proceeding with manual sync");

        // Create fresh StartTaskRequest for combined wrapper workflow for every manual sync request
        StartTaskRequest startTaskRequest = createMetadataAndPlanSyncTaskRequest();

        log.debug("Starting Conductor workflow: {}",
                "METADATA_AND_PLAN_SYNC_WORKFLOW");
        TaskModel taskModel = taskService.startTask(startTaskRequest);
        // A task with no status yet is logged as UNKNOWN, so the null check avoids a
        // NullPointerException on name().
        log.info("Successfully started combined metadata and plan sync workflow, " +
                    "taskId: {}, and status: {}", taskModel.getId(),
                    taskModel.getStatus() != null ? taskModel.getStatus().name() : "UNKNOWN");

        return TaskSpecMapper.INSTANCE.toRestModel(taskModel);
    }


    private StartTaskRequest createMetadataAndPlanSyncTaskRequest() {
        // The resource ID ends in the current clock milliseconds, so each request that starts a
        // new run carries its own ID.
        String resourceId = "metadata-plan-sync-" + System.currentTimeMillis();

        log.debug("Creating StartTaskRequest for combined metadata and plan sync with resourceId: {}",
                resourceId);

        // The name given here is the same string passed to checkForExistingTaskOperations above,
        // and that match is what lets a later call find this run.
        return StartTaskRequest.builder()
                .name("METADATA_AND_PLAN_SYNC_WORKFLOW")
                .resourceType("METADATA_AND_PLAN_SYNC")
                .resourceId(resourceId)
                .type("METADATA_AND_PLAN_SYNC_MANUAL")
                .build();
    }
}
