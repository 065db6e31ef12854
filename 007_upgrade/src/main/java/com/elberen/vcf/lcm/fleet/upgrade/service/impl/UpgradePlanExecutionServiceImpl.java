/*
 * Starts upgrade-plan actions as system tasks in the task orchestrator. startPlanExecution loads
 * the plan's components, narrows their ids to any targeted component ids, converts per-component
 * user input specs into plain nested maps, and picks a task name and input map by action type
 * (apply, precheck or configure) before calling startTask with the plan id as resource id.
 * startFleetPlanExecution looks up the Fleet LCM plan, maps the system action to the plan action
 * of the same name and sends it through startPlanExecution, wrapping unexpected failures.
 */
package com.elberen.vcf.lcm.fleet.upgrade.service.impl;

import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentExecutionClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanExecutionClient;
import com.elberen.vcf.lcm.fleet.upgrade.exception.FleetUpgradeServiceRestException;
import com.elberen.vcf.lcm.fleet.upgrade.model.system.SystemActionType;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanActionSpec;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanActionType;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTarget;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTargetType;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanExecutionService;
import com.elberen.vcf.lcm.fleet.upgrade.service.UpgradePlanService;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskSpecMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class UpgradePlanExecutionServiceImpl implements UpgradePlanExecutionService {

    private final TaskService conductorTaskService;
    /**
     * These String constants and the ObjectMapper are initialized finals, so Lombok's generated
     * constructor leaves them out and only the clients and services are injected.
     */
    private final String UPGRADE_PLAN_RESOURCE_TYPE = "upgradePlanId";
    private final UpgradePlanComponentClient upgradePlanComponentClient;
    private final UpgradePlanExecutionClient upgradePlanExecutionClient;
    private final UpgradePlanComponentExecutionClient upgradePlanComponentExecutionClient;
    private final UpgradePlanService upgradePlanService;
    private final String FILTERED_COMPONENT_IDS = "filteredPlanComponentIds";
    private final String COMPONENT_USER_INPUT_SPECS = "componentUserInputSpecs";
    private final String CREATED_BY = "createdBy";
    private final ObjectMapper mapper = new ObjectMapper();

    @Override
    public Task startPlanExecution(UpgradePlanActionSpec upgradePlanActionSpec) {

        // Loaded by plan id before the action type is checked; when no components come back, the
        // filtered id list is empty.
        Collection<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> upgradePlanComponents = upgradePlanComponentClient
                .getUpgradePlanComponentsByPlanId(upgradePlanActionSpec.getUpgradePlanId());

        Collection<UUID> filteredPlanComponentIds = fetchFilteredComponents(upgradePlanActionSpec, upgradePlanComponents);

        String taskName = "";
        log.debug("Starting execution for upgradePlanActionSpec {}", upgradePlanActionSpec);
        // Falls back to an empty string because Map.of below throws NullPointerException on a null
        // value.
        String initiator = Objects
                .requireNonNullElse(conductorTaskService.getAuthenticatedInitiator(false, "UPGRADE_PLAN_EXECUTION"), "");
        log.debug("While running Upgrade Plan Execution, found the initiator to be {}", initiator);
        // An action type other than the three handled below leaves these inputs empty and the task
        // name as the empty string when startTask is called.
        Map<String, Object> workflowInputs = Map.of();

		if (UpgradePlanActionType.APPLY.equals(upgradePlanActionSpec.getUpgradePlanActionType())) {
            log.info("Invoking the upgrade plan action for the spec {}", upgradePlanActionSpec);
            workflowInputs = Map.of("upgradePlanId",
                    upgradePlanActionSpec.getUpgradePlanId(),
                    COMPONENT_USER_INPUT_SPECS, fetchUserInputSpecs(upgradePlanActionSpec),
                    FILTERED_COMPONENT_IDS,
                    filteredPlanComponentIds,
                    CREATED_BY,
                    initiator);
            // Apply and precheck build identical inputs and differ only in the task name passed to
            // startTask.
            taskName = "FLEET_UPGRADE_PLAN_EXECUTION";
		} else if (UpgradePlanActionType.PRECHECK.equals(upgradePlanActionSpec.getUpgradePlanActionType())) {
            log.debug("Invoking the precheck plan action for the spec {}", upgradePlanActionSpec);
            workflowInputs = Map.of("upgradePlanId",
                    upgradePlanActionSpec.getUpgradePlanId(),
                    COMPONENT_USER_INPUT_SPECS, fetchUserInputSpecs(upgradePlanActionSpec),
                    FILTERED_COMPONENT_IDS,
                    filteredPlanComponentIds,
                    CREATED_BY,
                    initiator);
            taskName = "FLEET_PRECHECK_PLAN_EXECUTION";
		} else if (UpgradePlanActionType.CONFIGURE.equals(upgradePlanActionSpec.getUpgradePlanActionType())) {
            // Unlike apply and precheck, configure sends no createdBy entry.
            log.debug("Invoking the configure plan action for the spec {}", upgradePlanActionSpec);
            workflowInputs = Map.of("upgradePlanId",
                    upgradePlanActionSpec.getUpgradePlanId(),
                    COMPONENT_USER_INPUT_SPECS, fetchUserInputSpecs(upgradePlanActionSpec),
					FILTERED_COMPONENT_IDS,
					filteredPlanComponentIds
            );
            taskName= "FLEET_UPGRADE_PLAN_CONFIGURE";
        }

        // The plan id becomes the task's resource id under the upgradePlanId resource type, and
        // the task is flagged as a system task; the orchestrator's model is then mapped to the
        // REST Task.
        TaskModel taskModel = conductorTaskService
				.startTask(StartTaskRequest.builder().name(taskName).type(taskName)
						.resourceType(UPGRADE_PLAN_RESOURCE_TYPE)
                        .resourceId(upgradePlanActionSpec.getUpgradePlanId().toString()).input(workflowInputs)
                        .systemTask(true).build());
        return TaskSpecMapper.INSTANCE.toRestModel(taskModel);
    }

    /**
     * Returns the ids of the plan's components, narrowed to the targeted component ids when any are given.
     */
    private List<UUID> fetchFilteredComponents(UpgradePlanActionSpec upgradePlanActionSpec,
            Collection<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> upgradePlanComponents) {
        // Collects the strings listed under COMPONENT_ID; a null target, an empty map, or a
        // missing or empty list all give an empty set. UUID.fromString throws
        // IllegalArgumentException on a malformed id.
        Set<UUID> filteredComponentIds = Optional.ofNullable(upgradePlanActionSpec.getUpgradePlanTarget())
                .map(UpgradePlanTarget::getUpgradePlanTargetsMap)
                .filter(MapUtils::isNotEmpty)
                .map(map -> map.get(UpgradePlanTargetType.COMPONENT_ID))
                .filter(CollectionUtils::isNotEmpty)
                .stream()
                .flatMap(Collection::stream)
                .map(UUID::fromString)
                .collect(Collectors.toSet());

        List<UUID> upgradePlanComponentIds = new ArrayList<>();

        // Example: plan components [a, b, c] with targeted ids {c, a, x} give [a, c], keeping plan
        // order and dropping the unknown x. With no targeted ids all plan ids are returned; with
        // no plan components the list is empty whatever was targeted.
        if (CollectionUtils.isNotEmpty(upgradePlanComponents)) {
            upgradePlanComponentIds = upgradePlanComponents.stream().map(component -> component.getComponentId())
                    .collect(Collectors.toList());

            if (filteredComponentIds != null && filteredComponentIds.size() > 0) {
                upgradePlanComponentIds = upgradePlanComponentIds.stream()
                        .filter(componentId -> filteredComponentIds.contains(componentId)).collect(Collectors.toList());
            }
        }
        return upgradePlanComponentIds;
    }

    /**
     * Converts the typed specs through Jackson into component-keyed maps of plain values. A
     * missing target, missing specs or a null conversion result all end in a fresh empty HashMap,
     * so the value handed to Map.of is never null.
     */
    Map<String, Map<String, Object>> fetchUserInputSpecs(UpgradePlanActionSpec upgradePlanActionSpec) {
        return Optional.ofNullable(upgradePlanActionSpec.getUpgradePlanTarget())
                .map(UpgradePlanTarget::getComponentUserInputSpecs)
                .map(specs -> mapper.convertValue(specs, new TypeReference<Map<String, Map<String, Object>>>() {
                }))
                .orElse(new HashMap<>());
    }

    /**
     * The action is mapped by constant name, so a SystemActionType with no UpgradePlanActionType
     * of the same name makes valueOf throw IllegalArgumentException. The empty target carries no
     * component ids as long as its builder sets none, in which case every plan component is
     * included.
     */
    @Override
    public Task startFleetPlanExecution(SystemActionType action) {
        log.info("Starting Fleet LCM plan execution with action: {}", action);

        try {
            // Get the Fleet LCM plan
            Optional<UpgradePlan> fleetLcmPlan = upgradePlanService.getFleetLcmUpgradePlanIfExists();
            // A missing plan raises the service's own exception, which the first catch rethrows
            // unchanged instead of letting the generic catch rewrap it.
            if (!fleetLcmPlan.isPresent()) {
                log.error("No Fleet LCM upgrade plan found for execution");
                throw FleetUpgradeServiceRestException.noFleetLcmPlanFound();
            }

            // Map SystemActionType to UpgradePlanActionType
            UpgradePlanActionType actionType = UpgradePlanActionType.valueOf(action.name());

            // Build the action spec
            UpgradePlanActionSpec actionSpec = UpgradePlanActionSpec.builder()
                    .upgradePlanId(fleetLcmPlan.get().getId())
                    .upgradePlanActionType(actionType)
					.upgradePlanTarget(UpgradePlanTarget.builder().build())
                    .build();

            // Call existing plan execution API
            Task task = startPlanExecution(actionSpec);
            log.info("Fleet LCM upgrade execution started with task ID: {}", task.getId());

            return task;
        } catch (FleetUpgradeServiceRestException e) {
            // Re-throw custom exceptions as-is
            throw e;
        } catch (Exception e) {
            // Only exceptions other than FleetUpgradeServiceRestException reach here, such as the
            // valueOf failure, and they are wrapped as an invalid execute action.
            log.error("Failed to start Fleet LCM plan execution with action: {}", action, e);
            throw FleetUpgradeServiceRestException.invalidExecuteAction(e);
        }
    }

}
