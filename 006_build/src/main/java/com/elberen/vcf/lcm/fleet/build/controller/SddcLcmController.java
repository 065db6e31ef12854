/*
 * Exposes REST endpoints for SDDC LCM instances: listing, reading, registering, updating,
 * refreshing, backup/restore, and querying backups and datastores. Reads and registration call
 * SddcLcmService synchronously and answer 200. Updates, refreshes and backup/restore instead start
 * a workflow through TaskOrchestratorHelper and answer 202 with the started task mapped to its
 * REST form. Workflows that need the instance's group name look it up through SddcLcmRepoWrapper
 * before starting, and the single-instance update is rewritten as a batch update so both share one
 * workflow path.
 */
package com.elberen.vcf.lcm.fleet.build.controller;

import com.elberen.vcf.lcm.fleet.build.api.SddcLcmApi;
import com.elberen.vcf.lcm.fleet.build.api.model.BackupRestoreSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentBackups;
import com.elberen.vcf.lcm.fleet.build.api.model.InventoryDatastores;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcm;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmRegisterSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmRegistrationResponse;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmUpdateSpec;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcmUpdateSpecs;
import com.elberen.vcf.lcm.fleet.build.api.model.SddcLcms;
import com.elberen.vcf.lcm.fleet.build.model.ComponentBackupsQuery;
import com.elberen.vcf.lcm.fleet.build.model.ComponentManagementDatastoresQuery;
import com.elberen.vcf.lcm.fleet.build.model.SddcLcmQuery;
import com.elberen.vcf.lcm.fleet.build.service.SddcLcmService;
import com.elberen.vcf.lcm.fleet.build.service.repo.SddcLcmRepoWrapper;
import com.elberen.vcf.lcm.fleet.build.workflow.BackupAndRestoreWorkflow;
import com.elberen.vcf.lcm.fleet.build.workflow.RefreshSddcLcmWorkflow;
import com.elberen.vcf.lcm.fleet.build.workflow.UpdateSddcSpecsWorkflow;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskSpecMapper;
import com.elberen.vcf.lcm.task.orchestrator.util.TaskOrchestratorHelper;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmAdmin;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;

import jakarta.validation.Valid;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@AllArgsConstructor
public class SddcLcmController implements SddcLcmApi {

    /**
     * Key for the SDDC group name in the argument maps passed to the task orchestrator by the
     * refresh and backup/restore paths.
     */
    private static final String VCF_INSTANCE_NAME_ARG = "vcfInstanceName";

    private final SddcLcmService sddcLcmService;
    private final SddcLcmRepoWrapper sddcLcmRepoWrapper;
    private final TaskOrchestratorHelper taskOrchestratorHelper;

    @SecureByFleetLcmViewer
    @Override
    public ResponseEntity<SddcLcms> getSddcLcms(@Valid Boolean backupScheduleEnabled,
                                                @Valid Boolean backupStorageConfigured,
                                                @Valid Integer pageNumber,
                                                @Valid Integer pageSize) {
        // All filters and paging values are optional and are forwarded even when null, so defaults
        // and the meaning of an absent filter are left to the service.
        var query = SddcLcmQuery.builder()
                .backupScheduleEnabled(backupScheduleEnabled)
                .backupStorageConfigured(backupStorageConfigured)
                .pageNumber(pageNumber)
                .pageSize(pageSize)
                .build();
        return new ResponseEntity<>(sddcLcmService.getAll(query), HttpStatus.OK);
    }

    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<SddcLcmRegistrationResponse> registerSddcLcm(@Valid SddcLcmRegisterSpec sddcLcmRegisterSpec) {
        log.info("About to register SDDC LCM: {}", sddcLcmRegisterSpec.getId());
        // Registration is synchronous: the response body comes straight from the service rather
        // than from a task.
        var response = sddcLcmService.register(sddcLcmRegisterSpec);
        return new ResponseEntity<>(response, HttpStatus.OK);
    }

    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<Task> updateSddcLcms(@Valid SddcLcmUpdateSpecs sddcLcmUpdateSpecs) {
        // Precondition: getSddcLcmUpdateSpecs() must be non-null, because its size is read for
        // this log line before the workflow starts.
        log.info("About to update {} SDDC LCMs", sddcLcmUpdateSpecs.getSddcLcmUpdateSpecs().size());
        // The repo wrapper goes into the workflow model alongside the input specs. The resulting
        // task model is mapped to the REST Task and returned with 202, so the update runs as a
        // task rather than within this request.
        var taskModel = taskOrchestratorHelper.startWorkflow(UpdateSddcSpecsWorkflow.builder()
                .input(UpdateSddcSpecsWorkflow.Input.builder()
                        .sddcLcmUpdateSpecs(sddcLcmUpdateSpecs)
                        .build())
                .sddcLcmRepoWrapper(sddcLcmRepoWrapper)
                .build());
        var task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
        return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
    }

    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<Task> updateSddcLcm(UUID sddcLcmId, @Valid SddcLcmUpdateSpec sddcLcmUpdateSpec) {
        log.info("About to update {} SDDC LCM", sddcLcmId);
        // A single update is expressed as a one-element batch so it follows the same workflow as
        // updateSddcLcms. The id comes from the path, and only backupConfigSpec and fleetDepot are
        // copied from the body; any other body fields are not carried over.
        return updateSddcLcms(SddcLcmUpdateSpecs.builder()
                .sddcLcmUpdateSpecs(List.of(SddcLcmUpdateSpec.builder()
                        .sddcLcmId(sddcLcmId)
                        .backupConfigSpec(sddcLcmUpdateSpec.getBackupConfigSpec())
                        .fleetDepot(sddcLcmUpdateSpec.getFleetDepot())
                        .build()))
                .build());
    }

    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<Task> refreshSddcLcm(UUID sddcLcmId) {
        log.info("About to refresh SDDC LCM: {}", sddcLcmId);
        // This call names the workflow by string and passes the group name in a separate map.
        // Map.of rejects null values, so a null group name from the repo wrapper throws
        // NullPointerException before any workflow starts.
        var taskModel = taskOrchestratorHelper.startWorkflow(
                "REFRESH_SDDC_LCM_WORKFLOW",
                RefreshSddcLcmWorkflow.Input.builder()
                        .sddcLcmId(sddcLcmId)
                        .build(),
                Map.of(VCF_INSTANCE_NAME_ARG, sddcLcmRepoWrapper.getSddcGroupName(sddcLcmId)));

        var task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
        return new ResponseEntity<>(task, HttpStatus.ACCEPTED);
    }

    @SecureByFleetLcmViewer
    @Override
    public ResponseEntity<SddcLcm> getSddcLcm(UUID sddcLcmId) {
        // Returns 200 with whatever the service yields; how an unknown id is reported is up to the
        // service.
        return new ResponseEntity<>(sddcLcmService.get(sddcLcmId), HttpStatus.OK);
    }

    @SecureByFleetLcmAdmin
    @Override
    public ResponseEntity<Task> backupRestoreSddcLcmAction(UUID sddcLcmId, @Valid BackupRestoreSpec backupRestoreSpec) {
        log.info("About to perform backup/restore for SDDC LCM: {}", sddcLcmId);

        // The group name is resolved first so the task description can refer to the instance. A
        // HashMap is used here, and unlike Map.of it accepts a null value.
        var vcfInstanceName = sddcLcmRepoWrapper.getSddcGroupName(sddcLcmId);
        var args = new HashMap<String, Object>();
        args.put(VCF_INSTANCE_NAME_ARG, vcfInstanceName);

        var model = BackupAndRestoreWorkflow.builder()
                .input(BackupAndRestoreWorkflow.Input.builder()
                        .sddcLcmId(sddcLcmId)
                        .spec(backupRestoreSpec)
                        .build())
                .descriptionArgs(args)
                .build();

        var taskModel = taskOrchestratorHelper.startWorkflow(model);
        var task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);

        // Produces the same 202 response as the ResponseEntity constructor used by the other
        // workflow endpoints.
        return ResponseEntity
                .accepted()
                .body(task);
    }

    @SecureByFleetLcmViewer
    @Override
    public ResponseEntity<ComponentBackups> getSddcLcmBackups(UUID sddcLcmId,
                                                              @Valid UUID componentId,
                                                              @Valid OffsetDateTime periodStart,
                                                              @Valid OffsetDateTime periodEnd,
                                                              @Valid Integer pageNumber,
                                                              @Valid Integer pageSize) {
        // The component filter, time window and paging are all optional and forwarded unchanged;
        // whether periodStart precedes periodEnd is not checked here.
        var componentBackupsQuery = ComponentBackupsQuery.builder()
                .componentId(componentId)
                .periodStart(periodStart)
                .periodEnd(periodEnd)
                .pageNumber(pageNumber)
                .pageSize(pageSize)
                .build();
        var componentBackups = sddcLcmService.getBackups(sddcLcmId, componentBackupsQuery);
        return new ResponseEntity<>(componentBackups, HttpStatus.OK);
    }

    @SecureByFleetLcmViewer
    @Override
    public ResponseEntity<InventoryDatastores> getSddcLcmInventoryDatastores(UUID sddcLcmId, @Valid Integer pageNumber, @Valid Integer pageSize) {
        // Only paging goes into the query, and the instance id is passed to the service as its own
        // argument.
        var componentDatastoresQuery = ComponentManagementDatastoresQuery.builder()
                .pageNumber(pageNumber)
                .pageSize(pageSize)
                .build();
        var componentDatastores = sddcLcmService.getManagementClusterDatastores(sddcLcmId, componentDatastoresQuery);
        return new ResponseEntity<>(componentDatastores, HttpStatus.OK);
    }
}
