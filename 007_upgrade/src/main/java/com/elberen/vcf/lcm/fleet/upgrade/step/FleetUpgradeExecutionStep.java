/*
 * Runs the fleet upgrade plan execution as an asynchronous orchestrator step in three phases.
 * start records the plan execution as INPROGRESS and launches one upgrade task per eligible plan
 * component that the delta helper returns. check is polled with the task-to-status and
 * task-to-component maps that start returned; on each poll it launches tasks for any newly
 * returned components, refreshes the status of every tracked task and writes the mapped component
 * execution statuses back. It finishes only when no awaited component is PENDING and the on-target
 * and task-completion conditions hold. complete marks the execution COMPLETED and gathers each
 * tracked task as a step of the output.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.api.v1.model.ComponentDesiredSoftware;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentExecutionClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanExecutionClient;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentEligibilityStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecutionStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanActionType;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanExecutionStatus;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanSyncService;
import com.elberen.vcf.lcm.fleet.upgrade.service.util.SddcServiceTaskUtil;
import com.elberen.vcf.lcm.fleet.upgrade.step.helper.UpgradePlanHelperUtil;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetUpgradePlanExecutionStepInput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetUpgradePlanExecutionStepIntermediateOutput;
import com.elberen.vcf.lcm.fleet.upgrade.step.io.FleetUpgradePlanExecutionStepOutput;
import com.elberen.vcf.lcm.fleet.upgrade.step.messages.FleetUpgradeStepMessageFactory;
import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMetadataModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskStepModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep;
import com.elberen.vcf.lcm.task.orchestrator.sdk.validator.PayloadValidator;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * The orchestrator calls start once, then check repeatedly with the intermediate output that start
 * returned, and then complete once check returns COMPLETED; that intermediate output is the only
 * state carried between calls, because every other field is a collaborator or configuration.
 */
@Slf4j
@Component("FLEET_UPGRADE_PLAN_EXECUTION")
public class FleetUpgradeExecutionStep
        extends
        AbstractAsyncStep<FleetUpgradePlanExecutionStepInput, FleetUpgradePlanExecutionStepIntermediateOutput, FleetUpgradePlanExecutionStepOutput> {

    private final PayloadValidator payloadValidator;
    private final UpgradePlanComponentClient upgradePlanComponentClient;
    private final UpgradePlanComponentExecutionClient upgradePlanComponentExecutionClient;
    private final SddcServiceTaskUtil sddcServiceTaskUtil;
    private final TaskService conductorTaskService;
    private final UpgradePlanHelperUtil upgradePlanHelperUtil;
    private final UpgradePlanExecutionClient upgradePlanExecutionClient;
    private final TaskStatusUtil taskStatusUtil;
    private final UpgradePlanSyncService upgradePlanSyncService;

    /**
     * Defaults to true when the property is not set; when it is false, getWorkflowStatus skips the
     * eligibility comparison and treats every component as on target.
     */
    @Value("${fleet-upgrade-service.perform-on-target-comparison:true}")
    private boolean performOnTargetComparison;

    /**
     * The same literal string is used as the Spring bean name, the superclass step name and the
     * value of name(), so all three have to change together. TaskService is injected as a Spring
     * lazy proxy, so the real bean is resolved only on first use.
     */
    public FleetUpgradeExecutionStep(PayloadValidator payloadValidator,
                                     UpgradePlanComponentClient upgradePlanComponentClient,
                                     UpgradePlanComponentExecutionClient upgradePlanComponentExecutionClient,
                                     SddcServiceTaskUtil sddcServiceTaskUtil,
                                     @Lazy TaskService conductorTaskService,
                                     UpgradePlanHelperUtil upgradePlanHelperUtil,
                                     UpgradePlanExecutionClient upgradePlanExecutionClient,
                                     TaskStatusUtil taskStatusUtil,
                                     UpgradePlanSyncService upgradePlanSyncService) {
        super("FLEET_UPGRADE_PLAN_EXECUTION");
        this.payloadValidator = payloadValidator;
        this.upgradePlanComponentClient = upgradePlanComponentClient;
        this.upgradePlanComponentExecutionClient = upgradePlanComponentExecutionClient;
        this.sddcServiceTaskUtil = sddcServiceTaskUtil;
        this.conductorTaskService = conductorTaskService;
        this.upgradePlanHelperUtil = upgradePlanHelperUtil;
        this.upgradePlanExecutionClient = upgradePlanExecutionClient;
        this.taskStatusUtil = taskStatusUtil;
        this.upgradePlanSyncService = upgradePlanSyncService;
    }

    /**
     * Tells the step framework which class to bind the incoming payload to.
     */
    public Class<FleetUpgradePlanExecutionStepInput> inputType() {
        return FleetUpgradePlanExecutionStepInput.class;
    }

    /**
     * Tells the step framework which class holds the state passed from start to check and
     * complete.
     */
    public Class<FleetUpgradePlanExecutionStepIntermediateOutput> intermediateOutputType() {
        return FleetUpgradePlanExecutionStepIntermediateOutput.class;
    }

    public String name() {
        return "FLEET_UPGRADE_PLAN_EXECUTION";
    }

    // Logic added to start sub workflow for fleet upgrade plan execution
    @Override
    public FleetUpgradePlanExecutionStepIntermediateOutput start(FleetUpgradePlanExecutionStepInput input) {
        // Validation runs before anything is saved, so a rejected payload leaves no execution
        // record behind.
        payloadValidator.validate(input);
        // The execution is keyed by the workflow id, the same id later used as the parent task id
        // and as the key for the component execution rows and batch updates.
        upgradePlanExecutionClient.saveUpgradePlanExecution(
                UpgradePlanExecution.builder()
                        .executionId(input.getWorkflowId())
                        .planId(input.getUpgradePlanId())
                        .status(UpgradePlanExecutionStatus.INPROGRESS)
                        .build());
        return triggerUpgradeTasksForEligibleComponents(input);
    }

    /**
     * Shared by start and check. It returns maps for only the tasks created on this call; check
     * merges them into the maps it already tracks.
     */
    private FleetUpgradePlanExecutionStepIntermediateOutput triggerUpgradeTasksForEligibleComponents(FleetUpgradePlanExecutionStepInput input) {
        UUID planId = input.getUpgradePlanId();
        UUID parentTaskId = input.getWorkflowId();

        Map<UUID, String> internalTaskIdStatusMap = new HashMap<>();
        Map<UUID, String> internalTaskIdComponentIdMap = new HashMap<>();

        // The sync runs before the ELIGIBLE components are read, so this call reads them as they
        // stand after the sync.
        upgradePlanSyncService.sync(
                input.getUpgradePlanId(), true);

        Collection<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> planEligibleComponents =
                upgradePlanComponentClient.getUpgradePlanComponentsByPlanIdAndEligibilityStatus(
                        planId, ComponentEligibilityStatus.ELIGIBLE);
        upgradePlanHelperUtil.populateAdditionalFieldsFromInventory(planEligibleComponents);
        log.debug("planEligibleComponents with sddcLcmId {}", planEligibleComponents);

        // Only the ids returned here are acted on below; the helper is given the filter, the
        // workflow id, the plan id and the eligible components, so it decides which of them are
        // new for this call.
        final List<UUID> deltaComponentIds =
                upgradePlanHelperUtil.fetchDeltaUpgradePlanComponents(
                        input.getFilteredPlanComponentIds(), parentTaskId, planId, planEligibleComponents);

        // Rows are saved as NOT_STARTED before any task is created, so the batch update at the end
        // has a row to change for each component, including ones whose launch then fails.
        upgradePlanHelperUtil.saveAndFetchUpgradePlanComponentExecutions(deltaComponentIds, parentTaskId, planId,
                ComponentExecutionStatus.NOT_STARTED);

        // Keeps the order of planEligibleComponents. With eligible A, B, C and delta [C, A], the
        // loop handles A and then C.
        List<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> planExecutionEligibleComponents = planEligibleComponents.stream()
                .filter(component -> deltaComponentIds.contains(component.getComponentId()))
                .collect(Collectors.toList());

        // The returned specs are keyed by the component id as a string, which is why the lookup
        // below calls toString.
        Map<String, Map<String, Object>> componentUserInputSpecs =
                upgradePlanHelperUtil.saveAndFetchComponentUserInputSpec(planId, input.getComponentUserInputSpecs(),
                        planExecutionEligibleComponents);

        final Map<UUID, ComponentExecutionStatus> executionStatusUpdates = new HashMap<>();
        final Map<UUID, UUID> upgradeTaskIdUpdates = new HashMap<>();

        // Each component is launched inside its own try block, so one failure marks only that
        // component FAILED and the loop goes on to the rest.
        planExecutionEligibleComponents.forEach(eligibleComponent -> {
            try {
                // A missing entry leaves the spec null, and the null is passed on to the request
                // builder unchanged.
                Map<String, Object> componentUserInputSpec =
                        componentUserInputSpecs.get(eligibleComponent.getComponentId().toString());
                if (componentUserInputSpec != null) {
                    log.trace("Using user input spec for component {}", eligibleComponent.getComponentId());
                }

                List<ComponentDesiredSoftware> vcfaClusterDesiredSoftware = null;
                // Only VCFA components get cluster desired software read from their plan; for
                // every other type the builder receives null.
                if (eligibleComponent.getType() == ComponentType.VCFA) {
                    vcfaClusterDesiredSoftware =
                            upgradePlanHelperUtil.getVcfaClusterDesiredSoftware(eligibleComponent.getPlanId());
                }

                SddcServiceTaskRequest sddcServiceTaskRequest =
                        sddcServiceTaskUtil.buildSddcUpgradeRequest(eligibleComponent, parentTaskId,
                                UpgradePlanActionType.APPLY, componentUserInputSpec,
                                vcfaClusterDesiredSoftware);

                // The metadata links the task to this workflow as parent, to the component as
                // resource and to the plan as correlation id.
                TaskMetadataModel taskMetadataModel = TaskMetadataModel.builder().parentTaskId(parentTaskId)
                        .type(UpgradePlanActionType.APPLY.name()).resourceId(eligibleComponent.getComponentId().toString())
                        .resourceType(eligibleComponent.getType().name()).correlationId(planId.toString())
                        .additionalDetails(sddcServiceTaskUtil.getAdditionalDetails(eligibleComponent))
                        .createdBy(input.getCreatedBy()).build();

                // The task is created against the component's SDDC LCM id, which must be set by
                // this point or toString throws and the component is marked FAILED.
                TaskModel componentUpgradeTask = conductorTaskService.createTaskForSddcService(
                        eligibleComponent.getSddcLcmId().toString(),
                        sddcServiceTaskRequest, taskMetadataModel);

                // Throwing sends a missing task into the catch block, so the component is marked
                // FAILED and gets no task id and no tracking entry.
                if (componentUpgradeTask == null) {
                    throw new RuntimeException("Failed to post the component upgrade request to task service");
                }

                // Some created tasks come back with no status; re-reading the task fills it in,
                // because getStatus().name() below would throw on null.
                if (componentUpgradeTask.getStatus() == null) {
                    componentUpgradeTask =
                            conductorTaskService.getTask(componentUpgradeTask.getId(), false);
                }

                TaskLogPayload logPayload =
                        FleetUpgradeStepMessageFactory.getUpgradeStartedLog(eligibleComponent.getType().name(),
                                componentUpgradeTask.getId().toString());
                // Adds the upgrade-started message with the new task id to this step's log.
                addStepMessage(input.getStepId(), logPayload);

                String componentUpgradeTaskStatus = componentUpgradeTask.getStatus().name();
                // Both maps are keyed by the same internal task id; check later looks up the
                // component through the second map, so an id present in only the first is dropped
                // as invalid.
                internalTaskIdStatusMap.put(componentUpgradeTask.getId(), componentUpgradeTaskStatus);
                internalTaskIdComponentIdMap.put(componentUpgradeTask.getId(), eligibleComponent.getComponentId().toString());

                // The raw task status name is converted by the helper, so the component starts
                // with the mapped status rather than always NOT_STARTED.
                executionStatusUpdates.put(eligibleComponent.getComponentId(),
                        upgradePlanHelperUtil.mapInternalTaskStatusToComponentExecutionStatus(
                                componentUpgradeTaskStatus));

                upgradeTaskIdUpdates.put(eligibleComponent.getComponentId(), componentUpgradeTask.getId());

                log.info("Started component upgrade workflow (internal Task ID: {}) for componentId '{}'.",
                        componentUpgradeTask.getId(), eligibleComponent.getComponentId());

            } catch (Exception e) {
                log.error("Error occurred starting sub-workflow for componentId {}: {}",
                        eligibleComponent.getComponentId().toString(), e.getMessage(), e);
                executionStatusUpdates.put(eligibleComponent.getComponentId(), ComponentExecutionStatus.FAILED);
            }
        });

        UUID executionId = input.getWorkflowId();
        // Skips the database call when the delta was empty and nothing was launched.
        if (!executionStatusUpdates.isEmpty() || !upgradeTaskIdUpdates.isEmpty()) {
            // Logs the larger of the two map sizes as the component count, because a failed
            // component adds an entry only to the status map.
            log.debug("Combined batch updating execution statuses and upgrade task IDs for {} components in execution {}",
                    Math.max(executionStatusUpdates.size(), upgradeTaskIdUpdates.size()), executionId);
            upgradePlanComponentExecutionClient.batchUpdateExecutionStatusesAndTaskIds(
                    executionId,
                    UpgradePlanActionType.APPLY,
                    executionStatusUpdates,
                    upgradeTaskIdUpdates
            );
        }

        // These maps become the tracking state that check receives and extends on each poll.
        return FleetUpgradePlanExecutionStepIntermediateOutput.builder()
                .taskIdAndStatusMap(internalTaskIdStatusMap)
                .taskIdComponentIdMap(internalTaskIdComponentIdMap).build();
    }

    // Logic added to check sub workflow status for fleet upgrade plan execution
    @Override
    public CheckStatus check(FleetUpgradePlanExecutionStepInput input,
                             FleetUpgradePlanExecutionStepIntermediateOutput fleetUpgradePlanExecutionStepOutput) {
        // Each check repeats the launch pass before polling, so components that have become
        // eligible since the last call are started in the same workflow.
        payloadValidator.validate(input);
        FleetUpgradePlanExecutionStepIntermediateOutput latestEligibleComponentOutput =
                triggerUpgradeTasksForEligibleComponents(input);
        // Merging into the passed object changes the shared tracking state in place; putAll keeps
        // earlier entries and adds the new task ids.
        fleetUpgradePlanExecutionStepOutput.getTaskIdAndStatusMap().putAll(latestEligibleComponentOutput.getTaskIdAndStatusMap());
        fleetUpgradePlanExecutionStepOutput.getTaskIdComponentIdMap().putAll(latestEligibleComponentOutput.getTaskIdComponentIdMap());

        Set<UUID> invalidTaskIds = new HashSet<>();
        Map<UUID, ComponentExecutionStatus> executionStatusUpdates = new HashMap<>();

        // Inside this loop the only write to the map being iterated replaces the value of an
        // existing key, which is not a structural change; removals are collected into
        // invalidTaskIds and done after the loop so iteration is not disturbed.
        fleetUpgradePlanExecutionStepOutput.getTaskIdAndStatusMap().entrySet().stream().forEach(entry -> {
            UUID internalTaskId = entry.getKey();
            String componentId = fleetUpgradePlanExecutionStepOutput.getTaskIdComponentIdMap().get(internalTaskId);

            // HashMap allows a null key, so a null id can be present, and it is added to the
            // HashSet as null and removed later the same way.
            if (internalTaskId == null) {
                log.warn("Internal Task ID is null. Marking entry for cleanup.");
                invalidTaskIds.add(null);
                return;
            }
            // An entry with no component cannot be written back to a component execution row, so
            // it is dropped from tracking instead of being polled.
            if (componentId == null || componentId.trim().isEmpty()) {
                log.warn("Component ID not found or empty for internal Task ID {}. Marking entry for cleanup.", internalTaskId);
                invalidTaskIds.add(internalTaskId);
                return;
            }

            try {
                // The fresh status overwrites the stored one, so the next getWorkflowStatus call
                // and the next check both see the latest value.
                TaskModel componentTask = conductorTaskService.getTask(internalTaskId, false);
                String currentTaskStatus = componentTask.getStatus().name();

                log.info("fetched comp task id {}, status {}", internalTaskId, currentTaskStatus);

                fleetUpgradePlanExecutionStepOutput.getTaskIdAndStatusMap().put(internalTaskId, currentTaskStatus);

                ComponentExecutionStatus componentExecStatus =
                        upgradePlanHelperUtil.mapInternalTaskStatusToComponentExecutionStatus(currentTaskStatus);
                // The component id is parsed back from its string form because the batch update is
                // keyed by UUID.
                executionStatusUpdates.put(UUID.fromString(componentId), componentExecStatus);

                log.debug("Component '{}' (Internal Task ID: {}) status will be updated to '{}'.",
                        componentId, internalTaskId, componentExecStatus);

            } catch (Exception e) {
                log.error("Error checking status for internal Task ID {} (component {}): {}",
                        internalTaskId, componentId, e.getMessage(), e);
                if (componentId != null) {
                    executionStatusUpdates.put(UUID.fromString(componentId), ComponentExecutionStatus.FAILED);
                }
            }
        });

        // One batch write covers every status read in this pass.
        UUID executionId = input.getWorkflowId();
        if (!executionStatusUpdates.isEmpty()) {
            log.debug("Batch updating execution statuses for {} components in execution {}",
                    executionStatusUpdates.size(), executionId);
            upgradePlanComponentExecutionClient.batchUpdateComponentExecutionStatuses(executionId, executionStatusUpdates);
        }

        // With a tracked task whose component id is blank, both maps lose that entry here and the
        // next check no longer sees it.
        if (!invalidTaskIds.isEmpty()) {
            log.info("Cleaning up {} invalid task entries from tracking maps for workflow {}",
                    invalidTaskIds.size(), input.getWorkflowId());
            invalidTaskIds.forEach(taskId -> {
                fleetUpgradePlanExecutionStepOutput.getTaskIdAndStatusMap().remove(taskId);
                fleetUpgradePlanExecutionStepOutput.getTaskIdComponentIdMap().remove(taskId);
            });
        }

        // Get upgrade plan components and execution details
        Collection<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> plannedComponents =  upgradePlanComponentClient.getUpgradePlanComponentsByPlanId(input.getUpgradePlanId());
        // Executions are read by workflow id, so they cover only components launched or saved in
        // this run of the plan.
        Collection<ComponentExecution> planComponentExecutions = upgradePlanComponentExecutionClient
                .getUpgradePlanComponentExecutionsByExecutionId(input.getWorkflowId());


        // Limits the eligibility statuses to components that have an execution row in this
        // workflow. With plan components A (ON_TARGET), B (ELIGIBLE) and C (PENDING) and rows only
        // for A and B, the set is {ON_TARGET, ELIGIBLE}. As a set, it loses duplicates and order.
        List<UUID> planExecutionComponentIds =
                planComponentExecutions.stream().map(ComponentExecution::getComponentId).collect(Collectors.toList());
        Set<ComponentEligibilityStatus> componentEligibilityStatuses =
                plannedComponents.stream()
                        .filter(plannedComponent -> planExecutionComponentIds.contains(plannedComponent.getComponentId()))
                        .map(com.elberen.vcf.lcm.fleet.upgrade.model.component.Component::getEligibilityStatus).collect(Collectors.toSet());

        Set<ComponentExecutionStatus> componentExecutionStatuses =
                planComponentExecutions.stream().map(ComponentExecution::getExecutionStatus)
                        .collect(Collectors.toSet());

        // create a task model map for getWorkflowStatus
        Map<UUID, TaskModel> susTaskModelMap = new HashMap<>();
        // Tasks are read a second time here as full models for the completion check; a task that
        // fails to load or comes back null is left out of the map, so it takes no part in that
        // check.
        if (fleetUpgradePlanExecutionStepOutput.getTaskIdAndStatusMap() != null) {
            fleetUpgradePlanExecutionStepOutput.getTaskIdAndStatusMap().keySet().forEach(taskId -> {
                try {
                    TaskModel taskModel = conductorTaskService.getTask(taskId, false);
                    if (taskModel != null) {
                        susTaskModelMap.put(taskId, taskModel);
                    }
                } catch (Exception e) {
                    log.warn("Failed to fetch task {} for status validation: {}", taskId, e.getMessage());
                }
            });
        }

        // Passes the models for the completion test and the status strings for the failure and
        // in-progress tests.
        return getWorkflowStatus(componentEligibilityStatuses, susTaskModelMap, fleetUpgradePlanExecutionStepOutput.getTaskIdAndStatusMap(),
                input.getUpgradePlanId(), input.getWorkflowId(), input.getFilteredPlanComponentIds());
    }

    @VisibleForTesting
    CheckStatus getWorkflowStatus(Set<ComponentEligibilityStatus> componentEligibilityStatuses,
                                          Map<UUID, TaskModel> susTaskModelMap,
                                          Map<UUID, String> susTaskStatusMap,
                                          UUID upgradePlanId,
                                          UUID workflowId,
                                          List<UUID> filteredPlanComponentIds) {
        log.info("Getting workflow status for upgrade plan: {}, workflow: {}", upgradePlanId, workflowId);

        // Check for PENDING components in the filtered list - if found, keep workflow IN_PROGRESS
        if (shouldWaitForPendingComponents(upgradePlanId, filteredPlanComponentIds)) {
            log.debug("FleetUpgradeExecutionStep for plan {} IN_PROGRESS. Waiting for PENDING components to become ELIGIBLE.",
                    upgradePlanId);
            return CheckStatus.IN_PROGRESS;
        }

        boolean allOnTarget;

        // With comparison on, statuses {ON_TARGET, HIGHER_THAN_TARGET} give true and {ON_TARGET,
        // ELIGIBLE} give false. An empty set also gives true, because allMatch on an empty stream
        // is true.
        if(Boolean.TRUE.equals(performOnTargetComparison)) {
            log.debug("On target comparison is enabled");

            //This evaluates as 'true' only when ALL components are ON_TARGET or HIGHER_THAN_TARGET
            allOnTarget = componentEligibilityStatuses.stream()
                    .allMatch(status -> status.equals(ComponentEligibilityStatus.ON_TARGET)
                    || status.equals(ComponentEligibilityStatus.HIGHER_THAN_TARGET));

        } else {
            allOnTarget = true;
            log.debug("On target comparison not enabled. Skipping 'all on target' check");
        }

        // Check if all SUS tasks have completed successfully
        boolean allCompleted = (susTaskModelMap == null || susTaskModelMap.isEmpty()) || taskStatusUtil.areAllTasksCompleted(susTaskModelMap);

        // Check for failures or in-progress tasks
        boolean hasFailure = taskStatusUtil.hasAnyTaskFailed(susTaskStatusMap);
        boolean hasInProgress = taskStatusUtil.hasAnyTaskInProgress(susTaskStatusMap);

        log.debug("Workflow status analysis for planId {}, workflowId {}: allOnTarget={}, allCompleted={}, hasInProgress={}, hasFailure={}",
                upgradePlanId, workflowId, allOnTarget, allCompleted, hasInProgress, hasFailure);

        // Return COMPLETED only when all conditions are finally satisfied
        if (allOnTarget) {
            // For a non-empty model map this test gives the same result as allCompleted, and for
            // an empty map the else branch returns COMPLETED, so both branches finish on
            // allOnTarget and allCompleted together.
            if (!performOnTargetComparison && taskStatusUtil.areAllTasksCompleted(susTaskModelMap)) {
                log.debug("FleetUpgradeExecutionStep for plan {} COMPLETED. All SUS tasks succeeded and all components are ON_TARGET.",
                        upgradePlanId);
                return CheckStatus.COMPLETED;
            } else if (allCompleted) {
                log.debug("FleetUpgradeExecutionStep for plan {} COMPLETED. All SUS tasks succeeded and all components are ON_TARGET.",
                        upgradePlanId);
                return CheckStatus.COMPLETED;
            }
        }

        // Default case - still in progress
        log.debug("FleetUpgradeExecutionStep for plan {} IN_PROGRESS. Default state. allOnTarget: {}, allCompleted: {}",
                upgradePlanId, allOnTarget, allCompleted);
        return CheckStatus.IN_PROGRESS;
    }

    /**
     * Check if there are any PENDING components that workflow should wait for.
     * When a filtered list is specified, only checks PENDING components within that filtered list.
     * When no filtered list is specified, checks all PENDING components in the plan.
     * If such components exist, the workflow should remain IN_PROGRESS until they become ELIGIBLE.
     *
     * @param planId the upgrade plan ID
     * @param filteredPlanComponentIds optional list of component IDs to filter by (can be null)
     * @return true if workflow should wait (remain IN_PROGRESS), false otherwise
     */
    private boolean shouldWaitForPendingComponents(UUID planId, List<UUID> filteredPlanComponentIds) {
        if (filteredPlanComponentIds != null && !filteredPlanComponentIds.isEmpty()) {
            Collection<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> pendingComponents =
                    upgradePlanComponentClient.getUpgradePlanComponentsByPlanIdAndEligibilityStatus(planId, ComponentEligibilityStatus.PENDING);

            List<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> filteredPendingComponents = pendingComponents.stream()
                    .filter(component -> filteredPlanComponentIds.contains(component.getComponentId()))
                    .collect(Collectors.toList());

            boolean shouldWait = !filteredPendingComponents.isEmpty();

            if (shouldWait) {
                log.debug("Found {} PENDING components in filtered list for plan {}: {}. Workflow will wait for them to become ELIGIBLE.",
                        filteredPendingComponents.size(), planId,
                        filteredPendingComponents.stream()
                                .map(component -> component.getComponentId().toString())
                                .collect(Collectors.joining(", ")));
            }
            return shouldWait;
        } else {
            // Check if there are any PENDING components in the plan
            Collection<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> pendingComponents =
                    upgradePlanComponentClient.getUpgradePlanComponentsByPlanIdAndEligibilityStatus(planId, ComponentEligibilityStatus.PENDING);

            // With no filter, any PENDING component anywhere in the plan holds the step open.
            boolean hasPendingComponents = !pendingComponents.isEmpty();

            if(hasPendingComponents){
                log.debug("Found {} PENDING components in plan {} (no filter specified). Workflow will wait for them to become ELIGIBLE.",
                        pendingComponents.size(), planId);
            }
            return hasPendingComponents;
        }
    }

    @Override
    public FleetUpgradePlanExecutionStepOutput complete(FleetUpgradePlanExecutionStepInput input,
                                                        FleetUpgradePlanExecutionStepIntermediateOutput fleetUpgradePlanExecutionStepOutput) {
        // The execution row is marked COMPLETED before the tasks are read, so an exception while
        // reading one leaves the row COMPLETED without the step output.
        List<TaskStepModel> steps = new ArrayList<>();
        final Map<String, TaskModel> componentTaskMap = new HashMap<>();
        // update status in upgrade execution table
        upgradePlanExecutionClient.updateUpgradePlanExecutionStatus(input.getWorkflowId(),
                UpgradePlanExecutionStatus.COMPLETED);
        // Every tracked task is read again, this time with the flag set to true, and recorded both
        // in the component map and as one step.
        fleetUpgradePlanExecutionStepOutput.getTaskIdComponentIdMap().entrySet().stream().forEach(
                entry -> {
                    UUID taskId = entry.getKey();
                    String componentId = entry.getValue();
                    TaskModel subTask = conductorTaskService.getTask(taskId, true);
                    // Keyed by component id, so if two tracked tasks share a component the later
                    // one in iteration order replaces the earlier in this map, while steps keeps
                    // both.
                    componentTaskMap.put(componentId, subTask);
                    // valueOf requires the task status name to exist in TaskStepModel.Status; a
                    // name that is not there throws IllegalArgumentException and complete fails.
                    steps.add(
                            TaskStepModel.builder()
                                    .id(subTask.getId().toString())
                                    .status(TaskStepModel.Status.valueOf(subTask.getStatus().name()))
                                    .output(subTask.getOutput())
                                    .build());
                });
        // The output carries the task of each component and one step per tracked task, in the
        // iteration order of the tracking map.
        return FleetUpgradePlanExecutionStepOutput.builder().output(componentTaskMap).steps(steps).build();
    }
}
