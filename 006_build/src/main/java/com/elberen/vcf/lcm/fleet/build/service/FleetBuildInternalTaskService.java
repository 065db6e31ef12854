package com.elberen.vcf.lcm.fleet.build.service;

import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTaskUpdateRequest;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTaskUpdateResponse;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTasks;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMetadataModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.service.SddcServiceTaskService;
import com.elberen.vcf.lcm.task.orchestrator.service.impl.ConductorSddcServiceTaskService;

import java.util.UUID;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

/**
 * This implementation of {@link SddcServiceTaskService} is {@link Primary}. It delegates to the
 * {@link ConductorSddcServiceTaskService} and refreshes the SDDC LCM status whenever tasks are polled.
 */
@Primary
@Service
@Validated
@ConditionalOnProperty(prefix = "task-orchestrator", name = "enable-sddc-service-aware-mode", havingValue = "true", matchIfMissing = true)
public class FleetBuildInternalTaskService implements SddcServiceTaskService {

	/**
	 * Every operation delegates to the Conductor-backed service; this class adds only the status
	 * refresh on polling.
	 */
	private final ConductorSddcServiceTaskService conductorSddcServiceTaskService;

	private final SddcLcmStatusRefreshService sddcLcmStatusRefreshService;

	public FleetBuildInternalTaskService(ConductorSddcServiceTaskService conductorSddcServiceTaskService,
	                                     SddcLcmStatusRefreshService sddcLcmStatusRefreshService) {
		this.conductorSddcServiceTaskService = conductorSddcServiceTaskService;
		this.sddcLcmStatusRefreshService = sddcLcmStatusRefreshService;
	}

	/**
	 * Creates a task for the given sddc service.
	 *
	 * @param sddcServiceTaskRequest request to create task for sddc_service_task_executor worker.
	 * @param taskMetadataModel      metadata for the task.
	 * @return task model (details of the task).
	 */
	public TaskModel createSddcServiceTask(String sddcServiceId,
	                                       SddcServiceTaskRequest sddcServiceTaskRequest,
	                                       TaskMetadataModel taskMetadataModel) {
		return conductorSddcServiceTaskService.createSddcServiceTask(sddcServiceId, sddcServiceTaskRequest, taskMetadataModel);
	}

	public TaskModel getSddcServiceTask(UUID taskId, boolean includeTaskDetails) {
		return conductorSddcServiceTaskService.getSddcServiceTask(taskId, includeTaskDetails);
	}

	/**
	 * Polls tasks for the sddc service and refreshes its status.
	 *
	 * @param sddcServiceId sddc service
	 * @param taskAgentWorkerId sddc service task agent
	 * @param limit limit of tasks to poll
	 * @return tasks for the sddcServiceId, up to limit.
	 */
	@Override
	public SddcServiceTasks pollForSddcServiceTasks(String sddcServiceId, String taskAgentWorkerId, Integer limit) {
		// The refresh is in finally so a poll that throws still counts as contact from that SDDC
		// service. The original exception still propagates.
		try {
			return conductorSddcServiceTaskService.pollForSddcServiceTasks(sddcServiceId, taskAgentWorkerId, limit);
		} finally {
			// the status is refreshed even when the poll fails
			sddcLcmStatusRefreshService.touch(sddcServiceId);
		}
	}

	@Override
	public SddcServiceTaskUpdateResponse updateSddcServiceTask(SddcServiceTaskUpdateRequest sddcServiceTaskUpdateRequest) {
		return conductorSddcServiceTaskService.updateSddcServiceTask(sddcServiceTaskUpdateRequest);
	}

	@Override
	public TaskModel retrySddcServiceTask(final UUID taskId) {
		return conductorSddcServiceTaskService.retrySddcServiceTask(taskId);
	}
}
