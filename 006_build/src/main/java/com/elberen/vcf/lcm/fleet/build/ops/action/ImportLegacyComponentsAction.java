/*
 * Runs as an asynchronous orchestrator step that starts one IMPORT_LEGACY_COMPONENTS_WORKFLOW
 * system sub-workflow for each SDDC LCM in the input specs and then waits for all of them. start
 * validates the input, execute launches the sub-workflows and files their task ids under the
 * current step id, and start stores that map as the task variable "subTaskIds". check then reports
 * on those ids, and complete only logs. The wait between checks goes into the inherited
 * callbackAfterSeconds field.
 */
package com.elberen.vcf.lcm.fleet.build.ops.action;

import com.elberen.vcf.lcm.build.common.exception.BuildException;
import com.elberen.vcf.lcm.fleet.build.api.model.ComponentSpecs;
import com.elberen.vcf.lcm.fleet.build.ops.model.LegacyComponentMetadata;
import com.elberen.vcf.lcm.fleet.build.ops.workflow.ImportLegacyComponentsWorkflow;
import com.elberen.vcf.lcm.sddc.build.plugins.common.util.PluginUtils;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.io.BaseStepInput;
import com.elberen.vcf.lcm.task.orchestrator.util.TaskOrchestratorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * This action imports legacy components on each SDDC LCM by starting one
 * sub-workflow per SDDC LCM and polling until all of them have finished.
 */
@Component
@Slf4j
public class ImportLegacyComponentsAction
		extends AbstractAsyncStep<ImportLegacyComponentsAction.Input, ImportLegacyComponentsAction.IntermediateOutput, Void> {

	/**
	 * Passed to the superclass constructor and also returned by name().
	 */
	public static final String TASK_NAME = "IMPORT_LEGACY_COMPONENTS_TASK";

	private final TaskOrchestratorHelper taskOrchestratorHelper;

	@Data
	@EqualsAndHashCode(callSuper = true)
	@Builder
	@AllArgsConstructor(access = AccessLevel.PACKAGE)
	public static class Input extends BaseStepInput {

		/**
		 * Legacy component specs by SDDC LCM id
		 */
		Map<UUID, ComponentSpecs> legacyComponentSpecs;

		/**
		 * Map of SDDC LCM ID to list of legacy component metadata for that SDDC.
		 */
		Map<UUID, List<LegacyComponentMetadata>> legacyComponentsMetadata;
	}

	@Data
	@AllArgsConstructor(access = AccessLevel.PACKAGE)
	@Builder
	public static class IntermediateOutput {

		// maps step id to list of sub-workflow task IDs (one per SDDC LCM)
		Map<String, List<UUID>> stepIdToSubTaskIds;
	}

	/**
	 * The helper is injected lazily. The interval comes from
	 * legacy.import.wf.polling.interval.seconds and falls back to 30 when the property is unset.
	 */
	public ImportLegacyComponentsAction(
			final @Lazy TaskOrchestratorHelper taskOrchestratorHelper,
			final @Value("${legacy.import.wf.polling.interval.seconds:30}")
					int taskPollingIntervalSeconds) {
		super(TASK_NAME);
		this.taskOrchestratorHelper = taskOrchestratorHelper;
		this.callbackAfterSeconds = taskPollingIntervalSeconds;
	}

	protected Class<Input> inputType() {
		return Input.class;
	}

	protected Class<IntermediateOutput> intermediateOutputType() {
		return IntermediateOutput.class;
	}

	/**
	 * Has nothing to produce because the final output type is Void, so it only logs the recorded
	 * step-to-task map and returns null.
	 */
	@Override
	protected Void complete(Input input, IntermediateOutput intermediateOutput) {

		Map<String, List<UUID>> subWorkflowTaskIds =
				intermediateOutput.getStepIdToSubTaskIds();

		log.info(
				"Completed legacy component import on all {} SDDC LCM(s)",
				subWorkflowTaskIds);

		return null;
	}

	@Override
	protected CheckStatus check(
			final Input input, final IntermediateOutput intermediateOutput) {

		Map<String, List<UUID>> subWorkflowTaskIds =
				intermediateOutput.getStepIdToSubTaskIds();

		// The step counts as finished when nothing was recorded for this step id. Otherwise the
		// helper decides from the full id list; for two SDDC LCMs, that is a list of two sub-task
		// ids.
		if (subWorkflowTaskIds != null
				&& !subWorkflowTaskIds.isEmpty()
				&& subWorkflowTaskIds.containsKey(input.getStepId())) {

			return taskOrchestratorHelper.checkAllTasks(subWorkflowTaskIds.get(input.getStepId()));

		} else {
			log.debug("No SDDC LCMs to check for legacy import");
			return CheckStatus.COMPLETED;
		}
	}

	@Override
	protected IntermediateOutput start(final Input input) {
		// Validation runs before any sub-workflow is launched, so a null specs map never reaches
		// execute.
		this.preValidate(input);
		IntermediateOutput intermediateOutput = this.execute(input);

		// store sub task ids as task variable
		setTaskVariables(
				input.getTaskId(),
				Collections.singletonMap(
						"subTaskIds", intermediateOutput.getStepIdToSubTaskIds()));

		return intermediateOutput;
	}

	public String name() {
		return TASK_NAME;
	}

	public void preValidate(final Input param) {
		PluginUtils.checkNullParam(param.legacyComponentSpecs, "SDDC legacy component specs");
	}

	public IntermediateOutput execute(final Input param) {

		List<UUID> subWorkflowTaskIds = new ArrayList<>();

		Map<UUID, ComponentSpecs> sddcLcmIdToComponentSpecs = param.getLegacyComponentSpecs();

		// An empty or null map still yields an entry for this step id, holding an empty list, so
		// check has a key to look up.
		if (sddcLcmIdToComponentSpecs == null || sddcLcmIdToComponentSpecs.isEmpty()) {
			log.info("No secondary SDDC LCMs to import legacy components on");
			return IntermediateOutput.builder()
					.stepIdToSubTaskIds(Map.of(param.getStepId(), subWorkflowTaskIds))
					.build();
		}

		final String importLegacyComponentsWorkflowName = "IMPORT_LEGACY_COMPONENTS_WORKFLOW";

		log.info(
				"Starting legacy component import on {} SDDC LCM(s) in parallel via sub-workflows",
				sddcLcmIdToComponentSpecs.size());

		// The loop itself starts the sub-workflows one after another; only their execution
		// overlaps. If any start fails, a BuildException ends the loop, and sub-workflows already
		// started are not stopped here.
		sddcLcmIdToComponentSpecs.forEach(
				(sddcLcmId, componentSpecs) -> {
					try {
						log.info(
								"Preparing legacy import for SDDC LCM: {} ({} component(s))",
								sddcLcmId,
								componentSpecs.getComponentSpecs().size());

						// MapUtils.getObject gives null when the metadata map is null or has no
						// entry for this id. CollectionUtils.size then logs 0, and the workflow
						// input carries null metadata.
						List<LegacyComponentMetadata> sddcMetadata =
								MapUtils.getObject(param.getLegacyComponentsMetadata(), sddcLcmId);

						log.info(
								"Passing {} metadata entries for SDDC LCM: {}",
								CollectionUtils.size(sddcMetadata),
								sddcLcmId);

						ImportLegacyComponentsWorkflow.Input workflowInput =
								ImportLegacyComponentsWorkflow.Input.builder()
										.sddcLcmId(sddcLcmId)
										.componentSpecs(componentSpecs)
										.legacyComponentsMetadata(sddcMetadata)
										.build();

						log.info(
								"Starting sub-workflow {} for SDDC LCM: {}",
								importLegacyComponentsWorkflowName,
								sddcLcmId);

						// The current task id is passed along with the workflow name and input,
						// which ties each sub-workflow to this step's task.
						TaskModel subWorkflowTask =
								taskOrchestratorHelper.startSystemWorkflow(
										importLegacyComponentsWorkflowName,
										workflowInput,
										param.getTaskId());

						log.info(
								"Sub-workflow started with task ID: {} for SDDC LCM: {}",
								subWorkflowTask.getId(),
								sddcLcmId);

						subWorkflowTaskIds.add(subWorkflowTask.getId());

					} catch (Exception e) {
						log.error(
								"Failed to start legacy import sub-workflow for SDDC LCM: {}",
								sddcLcmId,
								e);
						throw new BuildException(
								"Failed to start legacy import workflow for SDDC LCM: "
										+ sddcLcmId,
								e);
					}
				});

		log.info(
				"Started {} parallel legacy import sub-workflow(s) for SDDC LCMs",
				subWorkflowTaskIds.size());

		// Map.of builds an immutable map and throws on a null step id. Only ids of sub-workflows
		// that started successfully are included.
		return IntermediateOutput.builder()
				.stepIdToSubTaskIds(Map.of(param.getStepId(), subWorkflowTaskIds))
				.build();
	}
}
