/*
 * Runs the fleet precheck phase of an upgrade plan as an asynchronous orchestrator step. start
 * records the plan execution as INPROGRESS. triggerPrechecks then takes the delta components
 * chosen by the helper and creates one precheck task per component through the task service. It
 * keeps task-to-status and task-to-component maps in the intermediate output. Each check call
 * repeats triggerPrechecks for newly added components, merges the new maps into that output, polls
 * every task, writes component statuses in one batch call and counts precheck failures per
 * component. Once every polled task is reported complete, complete marks the plan execution
 * COMPLETED.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentDesiredSoftware;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentExecutionClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanExecutionClient;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecutionStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanActionType;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanExecutionStatus;
import com.elberen.vcf.lcm.fleet.upgrade.service.util.SddcServiceTaskUtil;
import com.elberen.vcf.lcm.fleet.upgrade.step.helper.UpgradePlanHelperUtil;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetPrecheckPlanExecutionStepInput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetPrecheckPlanExecutionStepIntermediateOutput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetPrecheckPlanExecutionStepOutput;
import com.elberen.vcf.lcm.fleet.upgrade.step.messages.FleetUpgradeStepMessageFactory;
import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMetadataModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.PayloadValidator;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Slf4j
@Component("FLEET_PRECHECK_PLAN_EXECUTION")
public class FleetPrecheckExecutionStep extends AbstractAsyncStep<FleetPrecheckPlanExecutionStepInput, FleetPrecheckPlanExecutionStepIntermediateOutput, FleetPrecheckPlanExecutionStepOutput> {

    /**
     * Limit for the per-component failure counter. triggerPrechecks skips a component only when
     * its count is strictly greater, so with 3 a component is skipped from its fourth recorded
     * failure on.
     */
    private static final Integer MAX_COMPONENT_FAILED_ATTEMPT_COUNTER = 3;

    private final PayloadValidator payloadValidator;
    private final UpgradePlanComponentClient upgradePlanComponentClient;
    private final UpgradePlanComponentExecutionClient upgradePlanComponentExecutionClient;
    private final SddcServiceTaskUtil sddcServiceTaskUtil;
    private final TaskService conductorTaskService;
    private final UpgradePlanHelperUtil upgradePlanHelperUtil;
    private final UpgradePlanExecutionClient upgradePlanExecutionClient;
    /**
     * Decides from the fetched task models whether the step may finish; see getWorkflowStatus.
     */
    private final TaskStatusUtil taskStatusUtil;

    public FleetPrecheckExecutionStep(
            PayloadValidator payloadValidator,
            UpgradePlanComponentClient upgradePlanComponentClient,
            UpgradePlanComponentExecutionClient upgradePlanComponentExecutionClient,
            SddcServiceTaskUtil sddcServiceTaskUtil,
            @Lazy TaskService conductorTaskService,
            UpgradePlanHelperUtil upgradePlanHelperUtil,
            UpgradePlanExecutionClient upgradePlanExecutionClient,
            TaskStatusUtil taskStatusUtil

    ) {
        // Registers under the same step name that name() returns.
        super(FleetStepConstants.FLEET_PRECHECK_PLAN_EXECUTION_STEP_NAME);
        this.payloadValidator = payloadValidator;
        this.upgradePlanComponentClient = upgradePlanComponentClient;
        this.upgradePlanComponentExecutionClient = upgradePlanComponentExecutionClient;
        this.sddcServiceTaskUtil = sddcServiceTaskUtil;
        this.conductorTaskService = conductorTaskService;
        this.upgradePlanHelperUtil = upgradePlanHelperUtil;
        this.upgradePlanExecutionClient = upgradePlanExecutionClient;
        this.taskStatusUtil = taskStatusUtil;
    }

    @Override
    protected Class<FleetPrecheckPlanExecutionStepInput> inputType() {
        return FleetPrecheckPlanExecutionStepInput.class;
    }

    @Override
    public FleetPrecheckPlanExecutionStepIntermediateOutput start(FleetPrecheckPlanExecutionStepInput input) {
        payloadValidator.validate(input);

        // The workflow id doubles as the execution id; check and complete later address the
        // execution through input.getWorkflowId().
        upgradePlanExecutionClient.saveUpgradePlanExecution(UpgradePlanExecution.builder().
                executionId(input.getWorkflowId()).planId(input.getUpgradePlanId()).status(UpgradePlanExecutionStatus.INPROGRESS).build());

        // A fresh, empty counter means no component is skipped on the first trigger. Later calls
        // from check pass the counter kept in the intermediate output.
        return triggerPrechecks(input, new HashMap<>());
    }

    /**
     * Creates one precheck task per delta component and returns only the maps for tasks created in
     * this call. failedComponentCounter is only read here, keyed by component id; check is what
     * increments it. When no task is created, the returned maps are empty and merging them in
     * check changes nothing.
     */
    private FleetPrecheckPlanExecutionStepIntermediateOutput triggerPrechecks(FleetPrecheckPlanExecutionStepInput input, Map<UUID, Integer> failedComponentCounter) {

        // Keyed by internal task id, holding the status name the task had right after creation.
        Map<UUID, String> internalTaskIdStatusMap = new HashMap<>();

        // Maps each internal task id to its component id as a string; check parses it back with
        // UUID.fromString.
        Map<UUID, String> internalTaskIdComponentIdMap = new HashMap<>();

        List<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> planExecutionComponents = fetchAndUpdatePlanComponentExecutionIds(input);

        // Must run before the loop, which builds every request from these same component objects.
        upgradePlanHelperUtil.populateAdditionalFieldsFromInventory(planExecutionComponents);

        // Save and fetch component user input spec
        Map<String, Map<String, Object>> componentUserInputSpecs = upgradePlanHelperUtil.saveAndFetchComponentUserInputSpec(
                input.getUpgradePlanId(),
                input.getComponentUserInputSpecs(),
                planExecutionComponents
        );

        // Batch update: Collect all status and task ID updates
        Map<UUID, ComponentExecutionStatus> executionStatusUpdates = new HashMap<>();
        // Both maps are keyed by component id, so each component gets at most one entry per
        // trigger.
        Map<UUID, UUID> preCheckTaskIdUpdates = new HashMap<>();

        planExecutionComponents.stream().forEach(component -> {
            // Any exception for one component is logged and swallowed by the catch, so the
            // remaining components still get tasks. The failing component then has no entry in any
            // of the four maps and gets no status update here.
            try {
                // Worked example: a component with 4 recorded failures gives 4 > 3 and is skipped;
                // with 3 it is still triggered.
                Integer componentFailedAttemptCounter = failedComponentCounter.getOrDefault(component.getComponentId(), 0);
                // skip execution if precheck attempts are more than allowed max failed count
                if (componentFailedAttemptCounter > MAX_COMPONENT_FAILED_ATTEMPT_COUNTER) {
                    log.warn("Component {} has reached maximum failed attempts for prechecks. Skip further execution", component);
                    // return only ends this lambda call; the loop moves on to the next component.
                    return;
                }

                // Retrieve user input spec for this component
                Map<String, Object> componentUserInputSpec = componentUserInputSpecs.get(component.getComponentId().toString());
                // A missing spec is allowed; null is passed through to the request builder.
                if (componentUserInputSpec != null) {
                    log.trace("Using user input spec for component {}", component.getComponentId());
                }

                // Fetch vcfaClusterDesiredSoftware for VCFA components
                List<ComponentDesiredSoftware> vcfaClusterDesiredSoftware = null;
                // Only VCFA components get the plan's cluster desired software; for every other
                // type the argument stays null.
                if (component.getType() == ComponentType.VCFA) {
                    vcfaClusterDesiredSoftware = upgradePlanHelperUtil.getVcfaClusterDesiredSoftware(component.getPlanId());
                }

                SddcServiceTaskRequest sddcServiceTaskRequest =  sddcServiceTaskUtil.buildSddcUpgradeRequest(
                        component, input.getWorkflowId(), UpgradePlanActionType.PRECHECK, componentUserInputSpec, vcfaClusterDesiredSoftware
                );
                // Links the task to the workflow as its parent, to the component as its resource,
                // and to the upgrade plan through the correlation id.
                TaskMetadataModel taskMetadataModel = TaskMetadataModel.builder()
                        .parentTaskId(input.getWorkflowId())
                        .type(UpgradePlanActionType.PRECHECK.name())
                        .resourceId(component.getComponentId().toString())
                        .resourceType(component.getType().name())
                        .correlationId(input.getUpgradePlanId().toString())
                        .additionalDetails(sddcServiceTaskUtil.getAdditionalDetails(component))
                        .createdBy(input.getCreatedBy())
                        .build();

                // The task is created against the component's own SDDC LCM id.
                TaskModel componentPrecheckTask = conductorTaskService.createTaskForSddcService(component.getSddcLcmId().toString(), sddcServiceTaskRequest, taskMetadataModel);

                log.info("Triggered component precheck task  {}", componentPrecheckTask);
                // A null task is turned into an exception so the catch below logs it and skips
                // this component.
                if (componentPrecheckTask == null) {
                    log.error("Failed to post the component upgrade request to task service");
                    throw FleetUpgradeServiceRestException.postSddcUpgradeTaskFailed();
                }

                // The create response may carry no status. One extra getTask fills it in so that
                // getStatus().name() below has a status to read.
                if (componentPrecheckTask.getStatus() == null) {
                    log.info("fetching task status from conductor");
                    componentPrecheckTask = conductorTaskService.getTask(componentPrecheckTask.getId(), false);
                }

                TaskLogPayload logPayload = FleetUpgradeStepMessageFactory.getPrecheckStartedLog(component.getType().name(), componentPrecheckTask.getId().toString());
                // Adds a precheck-started message to this step's log, naming the component type
                // and the task id.
                addStepMessage(input.getStepId(), logPayload);

                String componentPrecheckTaskStatus = componentPrecheckTask.getStatus().name();

                // Recorded only after a task with a status exists, so every key that check later
                // polls belongs to a created task.
                internalTaskIdStatusMap.put(componentPrecheckTask.getId(), componentPrecheckTaskStatus);
                internalTaskIdComponentIdMap.put(componentPrecheckTask.getId(), component.getComponentId().toString());

                // Batch update preparation
                executionStatusUpdates.put(component.getComponentId(),
                        upgradePlanHelperUtil.mapInternalTaskStatusToComponentExecutionStatus(componentPrecheckTaskStatus));
                preCheckTaskIdUpdates.put(component.getComponentId(), componentPrecheckTask.getId());

                log.info("Started component precheck workflow (internal Task ID: {}) for componentId '{}'.",
                        componentPrecheckTask.getId(), component.getComponentId());

            } catch (Exception e) {
                log.error("Error occurred submitting SUS precheck invocation for the component {}", component, e);
            }
        });

        // Batch update all statuses and task IDs in a single backend call
        UUID executionId = input.getWorkflowId();
        // Both maps gain entries together in the loop, so they are empty or non-empty at the same
        // time. The guard skips the backend call when no task was created.
        if (!executionStatusUpdates.isEmpty() || !preCheckTaskIdUpdates.isEmpty()) {
            log.debug("Combined batch updating execution statuses and precheck task IDs for {} components in execution {}",
                     Math.max(executionStatusUpdates.size(), preCheckTaskIdUpdates.size()), executionId);
            // One call writes the mapped execution status and the precheck task id for every
            // component triggered in this pass.
            upgradePlanComponentExecutionClient.batchUpdateExecutionStatusesAndTaskIds(executionId,
                    UpgradePlanActionType.PRECHECK, executionStatusUpdates, preCheckTaskIdUpdates);
        }

        return FleetPrecheckPlanExecutionStepIntermediateOutput.builder()
                .taskIdAndStatusMap(internalTaskIdStatusMap)
                .taskIdAndComponentIdMap(internalTaskIdComponentIdMap)
                .build();
    }

    /**
     * Reads all components of the plan and lets the helper pick the delta ids for this workflow.
     * It stores execution rows for those ids as NOT_STARTED, then returns the full component
     * objects for just those ids.
     */
    private List<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> fetchAndUpdatePlanComponentExecutionIds(FleetPrecheckPlanExecutionStepInput input) {
        log.debug("Triggering prechecks for input {}", input);

        Collection<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> upgradePlanComponentsByPlanId = upgradePlanComponentClient.getUpgradePlanComponentsByPlanId(input.getUpgradePlanId());
        List<UUID> deltaComponentIds = upgradePlanHelperUtil.fetchDeltaUpgradePlanComponents(input.getFilteredPlanComponentIds(), input.getWorkflowId(), input.getUpgradePlanId(), upgradePlanComponentsByPlanId);
        upgradePlanHelperUtil.saveAndFetchUpgradePlanComponentExecutions(deltaComponentIds, input.getWorkflowId(), input.getUpgradePlanId(), ComponentExecutionStatus.NOT_STARTED);
        List<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> planExecutionComponents = upgradePlanHelperUtil.fetchComponents(deltaComponentIds, input.getUpgradePlanId());
        return planExecutionComponents;
    }

    @Override
    protected Class<FleetPrecheckPlanExecutionStepIntermediateOutput> intermediateOutputType() {
        return FleetPrecheckPlanExecutionStepIntermediateOutput.class;
    }

    /**
     * Each call mutates the passed intermediate output in place: it merges new task maps,
     * overwrites polled statuses and increments failure counts. Failure counts are therefore
     * carried from one call to the next through that object.
     */
    @Override
    public CheckStatus check(FleetPrecheckPlanExecutionStepInput input,
            FleetPrecheckPlanExecutionStepIntermediateOutput fleetPrecheckPlanExecutionStepIntermediateOutput) {
        payloadValidator.validate(input);

        // This call will be for triggering step intermediate execution for any newly added components
        FleetPrecheckPlanExecutionStepIntermediateOutput latestIntermediateOutput = triggerPrechecks(input, fleetPrecheckPlanExecutionStepIntermediateOutput.getFailedComponentCountMap());
        fleetPrecheckPlanExecutionStepIntermediateOutput.getTaskIdAndStatusMap().putAll(latestIntermediateOutput.getTaskIdAndStatusMap());
        fleetPrecheckPlanExecutionStepIntermediateOutput.getTaskIdAndComponentIdMap().putAll(latestIntermediateOutput.getTaskIdAndComponentIdMap());

        // Batch update: Collect all status updates first
        Map<UUID, ComponentExecutionStatus> executionStatusUpdates = new HashMap<>();

        fleetPrecheckPlanExecutionStepIntermediateOutput.getTaskIdAndStatusMap().entrySet().stream().forEach(entry -> {
            UUID internalTaskId = entry.getKey();
            // The component id comes from the merged map, so tasks created by the trigger just
            // above are also polled in this same call.
            UUID componentId = UUID.fromString(fleetPrecheckPlanExecutionStepIntermediateOutput.getTaskIdAndComponentIdMap().get(internalTaskId));
            try {
                // This call's status is the one written to the status map and mapped to the
                // component status. The validation pass below fetches again with false.
                com.elberen.vcf.lcm.task.orchestrator.model.TaskModel componentTask =  conductorTaskService.getTask(internalTaskId, true);
                String currentTaskStatus = componentTask.getStatus().name();

                fleetPrecheckPlanExecutionStepIntermediateOutput.getTaskIdAndStatusMap().put(internalTaskId, currentTaskStatus);

                ComponentExecutionStatus componentExecStatus = upgradePlanHelperUtil.mapInternalTaskStatusToComponentExecutionStatus(currentTaskStatus);

                // Collect for batch update
                executionStatusUpdates.put(componentId, componentExecStatus);

                log.debug("Component '{}' (Internal Task ID: {}) status will be updated to '{}'.",
                        componentId, internalTaskId, componentExecStatus);

                // Each call that sees FAILED adds one. A task still FAILED over four polls reaches
                // a count of 4, above the limit of 3.
                if (componentExecStatus.equals(ComponentExecutionStatus.FAILED)) {
                    Map<UUID, Integer> failedComponentCountMap = fleetPrecheckPlanExecutionStepIntermediateOutput.getFailedComponentCountMap();
                    failedComponentCountMap.put(componentId, failedComponentCountMap.getOrDefault(componentId, 0) + 1);
                }

            } catch (Exception e) {
                log.error("Error checking status for internal Task ID {} (component {}): {}",
                        internalTaskId, componentId, e.getMessage(), e);
                if (componentId != null) {
                    // A task whose status cannot be read marks its component FAILED in the batch.
                    // The failure counter is not incremented, and the status map keeps its
                    // previous value for that task.
                    executionStatusUpdates.put(componentId, ComponentExecutionStatus.FAILED);
                }
            }
        });

        // Batch update all component statuses
        UUID executionId = input.getWorkflowId();
        if (!executionStatusUpdates.isEmpty()) {
            log.debug("Batch updating execution statuses for {} components in execution {}", executionStatusUpdates.size(), executionId);
            // Status-only batch; the task ids were already written when the tasks were triggered.
            upgradePlanComponentExecutionClient.batchUpdateComponentExecutionStatuses(executionId, executionStatusUpdates);
        }

        // Fetch task models for status validation
        Map<UUID, TaskModel> taskModelMap = new HashMap<>();
        // A second fetch of every tracked task, this time with false, builds the models that
        // TaskStatusUtil inspects.
        fleetPrecheckPlanExecutionStepIntermediateOutput.getTaskIdAndStatusMap().keySet().forEach(taskId -> {
            try {
                TaskModel taskModel = conductorTaskService.getTask(taskId, false);
                if (taskModel != null) {
                    taskModelMap.put(taskId, taskModel);
                }
            } catch (Exception e) {
                log.warn("Failed to fetch task {} for status validation: {}", taskId, e.getMessage());
            }
        });

        // A task that could not be loaded keeps the step in progress until it can be checked
        if (taskModelMap.size() < fleetPrecheckPlanExecutionStepIntermediateOutput.getTaskIdAndStatusMap().size()) {
            log.debug("FleetPrecheckExecutionStep for execution {} IN_PROGRESS. Not all tasks could be fetched.", input.getWorkflowId());
            return CheckStatus.IN_PROGRESS;
        }

        // Determine the step status from the collected tasks
        return getWorkflowStatus(taskModelMap, fleetPrecheckPlanExecutionStepIntermediateOutput.getTaskIdAndStatusMap(), input.getWorkflowId());
    }

    /**
     * Returns COMPLETED only when TaskStatusUtil reports all fetched task models completed; every
     * other case returns IN_PROGRESS. It is protected, so a subclass can replace this rule.
     */
    protected CheckStatus getWorkflowStatus(Map<UUID, TaskModel> taskModelMap, Map<UUID, String> taskStatusMap, UUID executionId) {
        log.debug("Getting workflow status for execution: {}", executionId);

        // Use TaskStatusUtil for status analysis
        boolean allCompleted = taskStatusUtil.areAllTasksCompleted(taskModelMap);
        boolean hasFailure = taskStatusUtil.hasAnyTaskFailed(taskStatusMap);
        boolean hasInProgress = taskStatusUtil.hasAnyTaskInProgress(taskStatusMap);

        log.debug("Workflow status analysis for executionId {}: allCompleted={}, hasFailure={}, hasInProgress={}",
                executionId, allCompleted, hasFailure, hasInProgress);

        // Determine final workflow status
        if (allCompleted) {
            log.debug("FleetPrecheckExecutionStep for execution {} COMPLETED. All tasks succeeded.", executionId);
            return CheckStatus.COMPLETED;
        }

        // Default: stay in progress
        log.debug("FleetPrecheckExecutionStep for execution {} IN_PROGRESS. Default state. Task statuses: {}", executionId, taskStatusMap);
        return CheckStatus.IN_PROGRESS;
    }

    /**
     * Marks the plan execution, keyed by workflow id, as COMPLETED and returns the last polled
     * status of each task.
     */
    @Override
    protected FleetPrecheckPlanExecutionStepOutput complete(FleetPrecheckPlanExecutionStepInput fleetUpgradePlanExecutionStepInput, FleetPrecheckPlanExecutionStepIntermediateOutput fleetPrecheckPlanExecutionStepIntermediateOutput) {
        upgradePlanExecutionClient.updateUpgradePlanExecutionStatus(fleetUpgradePlanExecutionStepInput.getWorkflowId(), UpgradePlanExecutionStatus.COMPLETED);
        return FleetPrecheckPlanExecutionStepOutput.builder().taskIdAndStatusMap(fleetPrecheckPlanExecutionStepIntermediateOutput.getTaskIdAndStatusMap()).build();
    }

    @Override
    public String name() {
        return FleetStepConstants.FLEET_PRECHECK_PLAN_EXECUTION_STEP_NAME;
    }

}
