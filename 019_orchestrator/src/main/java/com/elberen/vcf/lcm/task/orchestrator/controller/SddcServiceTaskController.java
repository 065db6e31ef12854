/*
 * Serves the SDDC service task API: agents poll for pending tasks and post task status updates.
 * Each request is first checked against the single target service name from the orchestrator
 * properties, and only then is the work handed to the task service. Polling needs viewer rights
 * and updating needs admin rights. The controller is registered unless
 * task-orchestrator.enable-sddc-service-tasks is set to something other than true, since a missing
 * property counts as enabled.
 */
package com.elberen.vcf.lcm.task.orchestrator.controller;

import com.elberen.vcf.lcm.internal.api.v1.SddcServiceTaskApi;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTaskUpdateRequest;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTaskUpdateResponse;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTasks;
import com.elberen.vcf.lcm.task.orchestrator.config.TaskOrchestratorProperties;
import com.elberen.vcf.lcm.task.orchestrator.service.SddcServiceTaskService;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmAdmin;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
@ConditionalOnProperty(prefix = "task-orchestrator", name = "enable-sddc-service-tasks",
    havingValue = "true", matchIfMissing = true)
@Slf4j
public class SddcServiceTaskController implements SddcServiceTaskApi {

    private final SddcServiceTaskService sddcServiceTaskService;
    private final TaskOrchestratorProperties taskOrchestratorProperties;

    public SddcServiceTaskController(
        final SddcServiceTaskService sddcServiceTaskService,
        final TaskOrchestratorProperties taskOrchestratorProperties) {
        this.sddcServiceTaskService = sddcServiceTaskService;
        this.taskOrchestratorProperties = taskOrchestratorProperties;
    }

    @Override
    @SecureByFleetLcmViewer
    public ResponseEntity<SddcServiceTasks> getSddcServiceTasks(
        final String sddcServiceId,
        final String sddcServiceName,
        final String taskAgentWorkerId,
        final Integer limit) {

        log.trace("Polling for SDDC Service tasks for service id : {}, "
                + "service name: {} and worker: {}", sddcServiceId, sddcServiceName,
            taskAgentWorkerId);

        // Rejects the request before any polling happens, so a mismatched name never reaches the
        // service; the IllegalArgumentException propagates out of this handler rather than being
        // turned into a response here.
        validateSddcServiceName(sddcServiceName);

        // The service id, worker id and limit are passed through unchanged; the service name is
        // used only for the check above.
        final SddcServiceTasks sddcServiceTasks = sddcServiceTaskService.pollForSddcServiceTasks(
            sddcServiceId,
            taskAgentWorkerId,
            limit);

        // The returned element list may be null, in which case the log reports zero tasks instead
        // of failing on size().
        log.trace("Found {} tasks for SDDC service: {}",
            (sddcServiceTasks.getElements() != null) ? sddcServiceTasks.getElements().size() : 0,
            sddcServiceId);

        return ResponseEntity.ok(sddcServiceTasks);
    }

    @Override
    @SecureByFleetLcmAdmin
    public ResponseEntity<SddcServiceTaskUpdateResponse> updateSddcServiceTask(
        final String sddcServiceTaskId,
        final String sddcServiceName,
        final SddcServiceTaskUpdateRequest sddcServiceTaskUpdateRequest) {
        log.trace("Updating SDDC Service task: {} (service name: {}) with status: {}",
            sddcServiceTaskUpdateRequest.getTaskId(), sddcServiceName,
            sddcServiceTaskUpdateRequest.getStatus());

        // This is the same name check as in polling; on a mismatch the update is never sent to the
        // service.
        validateSddcServiceName(sddcServiceName);

        final SddcServiceTaskUpdateResponse sddcServiceTaskUpdateResponse =
            sddcServiceTaskService.updateSddcServiceTask(sddcServiceTaskUpdateRequest);

        // The logged id comes from the service response, not from the request.
        log.trace("Successfully updated SDDC Service task: {}",
            sddcServiceTaskUpdateResponse.getTaskId());

        return ResponseEntity.ok(sddcServiceTaskUpdateResponse);
    }

    /**
     * This is an exact, case-sensitive match against the configured target name, so with a target
     * of "alpha" a request naming "Alpha" is rejected. The received name must not be null, because
     * equals is called on it; a null configured target makes every name fail the check.
     */
    private void validateSddcServiceName(final String sddcServiceName) {
        String targetSddcServiceName = taskOrchestratorProperties.getTargetSddcServiceName();
        if (!sddcServiceName.equals(targetSddcServiceName)) {
            throw new IllegalArgumentException(
                String.format("Unsupported SDDC service name received : %s", sddcServiceName));
        }
    }

}
