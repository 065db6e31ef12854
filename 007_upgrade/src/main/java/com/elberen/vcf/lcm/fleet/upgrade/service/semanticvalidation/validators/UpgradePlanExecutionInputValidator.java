package com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.validators;

import com.elberen.vcf.lcm.errorframework.model.ErrorCode;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentExecutionClient;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanActionType;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTarget;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanTargetType;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationInputUpgradePlanExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.validation.ValidationResult;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorForUpgradePlanExecution;
import com.elberen.vcf.lcm.fleet.upgrade.service.semanticvalidation.spi.SemanticValidatorName;
import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import jakarta.validation.Validation;
import jakarta.validation.Validator;
import jakarta.validation.ValidatorFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Validates an upgrade plan action request before it runs. It is not read-only: for PRECHECK and
 * APPLY it marks earlier failed tasks as not retryable.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
@Slf4j
public class UpgradePlanExecutionInputValidator implements SemanticValidatorForUpgradePlanExecution {

    @Autowired
    private UpgradePlanComponentClient upgradePlanComponentClient;

    @Autowired
    private UpgradePlanClient upgradePlanClient;

    @Autowired
    private UpgradePlanComponentExecutionClient upgradePlanComponentExecutionClient;

    @Autowired
    private TaskService taskService;

    @Autowired
    private UpgradePlanValidationUtil upgradePlanValidationUtil;

    private static final ValidatorFactory FACTORY = Validation.buildDefaultValidatorFactory();
    private static final Validator VALIDATOR = FACTORY.getValidator();

    @Override
    public ValidationResult validate(ValidationInputUpgradePlanExecution input) {
        log.debug("Validating Input: {}" , input);
        
        Set<ErrorCode> errors = new HashSet<>();
        // Every later step still runs even if this adds errors, so they must tolerate partially
        // invalid input.
        UpgradePlanValidationUtil.validateObject(input, errors);

        // Plan id is mandatory and must be a valid value
        if (!upgradePlanClient.getUpgradePlan(input.getUpgradePlanId()).isPresent()) {
            log.error("Invalid plan id. Plan id cannot be null and must be pre created.");
            errors.add(ErrorCode.VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_ID);
        }

        // Parsing checks that the action type is recognised; the parsed value stays null if it is
        // not.
        UpgradePlanActionType actionType = null;
        try {
            actionType = UpgradePlanActionType.value(input.getActionType());
        } catch (IllegalArgumentException e) {
            log.error("Invalid action type");
            errors.add(ErrorCode.VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_ACTION_TYPE);
        }

        // Validate filter structure
        if (input.getUpgradePlanActionRequest() != null) {
            upgradePlanValidationUtil.validateComponentsFilterStructure(errors, input.getUpgradePlanActionRequest());
        }

        // Validate target specs
        validateUpgradePlanTarget(errors, input.getUpgradePlanTarget(), input.getUpgradePlanId());

        // Validate user input specs
        upgradePlanValidationUtil.validateComponentUserInputSpecs(errors, input.getUpgradePlanTarget(), input.getActionType(),
                input.getUpgradePlanId());

        // Verify and mark failed component tasks as not retryable only for PRECHECK and APPLY actions
        // The action type parsed above is reused here; an unrecognised value is null and is
        // skipped.
        validateNoFailedComponentExecutions(errors, input.getUpgradePlanId(), actionType);

        return ValidationResult.builder().errors(errors).build();
    }

    /**
     * Validate upgrade plan target data for a given upgrade plan id
     *
     * @param errors
     * @param upgradePlanTarget
     * @param upgradePlanId
     */
    void validateUpgradePlanTarget(Set<ErrorCode> errors, UpgradePlanTarget upgradePlanTarget, UUID upgradePlanId) {
        log.info("upgradePlanTarget {}", upgradePlanTarget);

        if (upgradePlanTarget == null || MapUtils.isEmpty(upgradePlanTarget.getUpgradePlanTargetsMap())) {
            return;
        }

        Collection<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> upgradePlanComponents = upgradePlanComponentClient
                .getUpgradePlanComponentsByPlanId(upgradePlanId);

        // An error is added but execution carries on, so the component id check below may compare
        // against an empty inventory.
        if (CollectionUtils.isEmpty(upgradePlanComponents)) {
            log.error("No upgrade components found for the upgrade plan.");
            errors.add(ErrorCode.VCF_LCM_FLEET_UPGRADE_400_INVALID_DATA);
        }

        log.info("upgradePlanTarget {}", upgradePlanTarget.getUpgradePlanTargetsMap());

        // Every target entry must have a non-empty value
        upgradePlanTarget.getUpgradePlanTargetsMap().entrySet().stream().forEach(entry -> {
            if (CollectionUtils.isEmpty(entry.getValue())) {
                log.error("Plan target value cannot be empty or null");
                errors.add(ErrorCode.VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_COMPONENT_ID);
            }
        });

        // Validate that component IDs in the filter exist in the upgrade plan's inventory
        List<String> filteredComponentIds = upgradePlanTarget.getUpgradePlanTargetsMap()
            .get(UpgradePlanTargetType.COMPONENT_ID);

        if (CollectionUtils.isNotEmpty(filteredComponentIds)) {
            log.info("Validating {} filtered component IDs against inventory", filteredComponentIds.size());

            // Get all component IDs from the inventory
            List<String> inventoryComponentIds = upgradePlanComponents.stream()
                .filter(component -> component.getComponentId() != null)
                .map(component -> component.getComponentId().toString())
                .collect(Collectors.toList());

            log.trace("Inventory contains {} component IDs: {}", inventoryComponentIds.size(), inventoryComponentIds);

            // Check if any filtered component IDs are not in the inventory
            List<String> invalidComponentIds = filteredComponentIds.stream()
                .filter(id -> !inventoryComponentIds.contains(id))
                .collect(Collectors.toList());

            log.info("Found {} invalid component IDs: {}", invalidComponentIds.size(), invalidComponentIds);

            if (!invalidComponentIds.isEmpty()) {
                log.error("Component filter contains component IDs not part of the inventory: {}", invalidComponentIds);
                errors.add(ErrorCode.VCF_LCM_FLEET_UPGRADE_400_INVALID_UPGRADE_PLAN_COMPONENT_ID);
                log.error("Added INVALID_UPGRADE_PLAN_COMPONENT_ID error to validation result. Total errors: {}", errors.size());
            }
        }
    }

    /**
     * Verify and mark failed tasks as not retryable for the given action type.
     * This method validates that each failed task type can be re-executed when a new task is submitted:
     * - PRECHECK action: marks failed preCheckTask as not retryable
     * - APPLY action: marks failed upgradeTask as not retryable
     * 
     * If a failed task is found and marked as not retryable, validation passes.
     * If no failed task is found, validation also passes (component has no failed task of this type).
     *
     * @param errors Set to collect validation errors (not used by this check)
     * @param upgradePlanId Upgrade plan ID
     * @param actionType Action type (PRECHECK, APPLY)
     */
    void validateNoFailedComponentExecutions(Set<ErrorCode> errors, UUID upgradePlanId, UpgradePlanActionType actionType) {
        log.debug("Validating and marking failed component tasks as not retryable for plan: {} with action type: {}", upgradePlanId, actionType);

        Collection<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> upgradePlanComponents = upgradePlanComponentClient
                .getUpgradePlanComponentsByPlanId(upgradePlanId);

        // This runs before the action type check, so components are fetched even for action types
        // that will be skipped.
        if (CollectionUtils.isEmpty(upgradePlanComponents)) {
            log.debug("No components found for plan, skipping failed execution validation");
            return;
        }

        // Only validate for PRECHECK and APPLY actions
        if (actionType != UpgradePlanActionType.PRECHECK && actionType != UpgradePlanActionType.APPLY) {
            log.debug("Action type {} does not require failed execution validation, skipping", actionType);
            return;
        }

        // Verify and mark failed tasks as not retryable from TaskOrchestrator
        // Only mark a component's failed task as not retryable if the failed task type matches the action type
        List<String> failedNonRetryableComponentIds = fetchFailedNonRetryableTasks(upgradePlanComponents, actionType);

        // Second pass over the components; the collected ids are not used
        upgradePlanComponents.stream()
                .filter(component -> component.getComponentId() != null)
                .map(component -> {
                    UUID componentId = component.getComponentId();
                    try {
                        Collection<ComponentExecution> componentExecutions =
                                upgradePlanComponentExecutionClient.getUpgradePlanComponentExecutionsByComponentId(componentId);

                        if (CollectionUtils.isEmpty(componentExecutions)) {
                            log.debug("No executions found for component {}", componentId);
                            return null;
                        }

                        int markedTaskCount = 0;

                        for (ComponentExecution execution : componentExecutions) {
                            UUID taskId = null;

                            if (actionType == UpgradePlanActionType.PRECHECK) {
                                taskId = execution.getPreCheckTaskId();
                            } else if (actionType == UpgradePlanActionType.APPLY) {
                                taskId = execution.getUpgradeTaskId();
                            }

                            if (taskId == null) {
                                log.debug("No {} task ID found for execution in component {}", actionType, componentId);
                                continue;
                            }

                            // The boolean argument is passed as false; its meaning is defined by
                            // TaskService.
                            TaskModel task = taskService.getTask(taskId, false);
                            if (task != null && task.getStatus() == TaskModel.Status.FAILED) {
                                log.info("Component {} has a failed {} task (taskId: {}). Marking the task as not retryable to allow new execution.",
                                        componentId, actionType, taskId);

                                try {
                                    // A failed mark is only logged; validation still passes, and
                                    // the task keeps its previous retry state.
                                    taskService.markTaskAsNotRetryable(taskId);
                                    log.info("Successfully marked failed {} task {} as not retryable for component {}", actionType, taskId, componentId);
                                    markedTaskCount++;
                                } catch (Exception markException) {
                                    log.warn("Failed to mark task {} as not retryable for component {}: {}. Continuing with validation.",
                                            taskId, componentId, markException.getMessage());
                                }
                            }
                        }

                        return markedTaskCount > 0 ? componentId.toString() : null;

                    } catch (Exception e) {
                        log.warn("Error checking task status for component {}: {}. Skipping validation for this component.",
                                componentId, e.getMessage());
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // The logged count is of components with at least one marked task, not of tasks. For
        // example, one component with two marked tasks logs 1.
        if (!failedNonRetryableComponentIds.isEmpty()) {
            log.info("Successfully marked {} failed {} tasks as not retryable for components: {}",
                    failedNonRetryableComponentIds.size(), actionType, failedNonRetryableComponentIds);
        }
    }

    /**
     * Fetch failed tasks from TaskOrchestrator for all components and mark them as not retryable.
     * Only checks the specific task type based on the action type:
     * - PRECHECK action: checks preCheckTask only
     * - APPLY action: checks upgradeTask only
     *
     * @param upgradePlanComponents Collection of components to verify
     * @param actionType The action type (PRECHECK or APPLY) to determine which task type to check
     * @return List of component IDs with failed tasks that were marked as not retryable
     */
    private List<String> fetchFailedNonRetryableTasks(
            Collection<com.elberen.vcf.lcm.fleet.upgrade.model.component.Component> upgradePlanComponents,
            UpgradePlanActionType actionType) {

        return upgradePlanComponents.stream()
                .filter(component -> component.getComponentId() != null)
                .map(component -> {
                    UUID componentId = component.getComponentId();
                    try {
                        // Get component execution to find the task ID for the specific action type
                        Collection<ComponentExecution> componentExecutions =
                                upgradePlanComponentExecutionClient.getUpgradePlanComponentExecutionsByComponentId(componentId);

                        if (CollectionUtils.isEmpty(componentExecutions)) {
                            log.debug("No executions found for component {}", componentId);
                            return null; // No failed tasks to mark
                        }

                        int markedTaskCount = 0;

                        // Check each execution for failed tasks matching the action type
                        for (ComponentExecution execution : componentExecutions) {
                            UUID taskId = null;
                            
                            // Determine which task ID to check based on action type
                            if (actionType == UpgradePlanActionType.PRECHECK) {
                                taskId = execution.getPreCheckTaskId();
                            } else if (actionType == UpgradePlanActionType.APPLY) {
                                taskId = execution.getUpgradeTaskId();
                            }

                            if (taskId == null) {
                                log.debug("No {} task ID found for execution in component {}", actionType, componentId);
                                continue;
                            }

                            TaskModel task = taskService.getTask(taskId, false);
                            // Only tasks in FAILED status are marked; a missing task or any other
                            // status is left as is.
                            if (task != null && task.getStatus() == TaskModel.Status.FAILED) {
                                log.info("Component {} has a failed {} task (taskId: {}). Marking the task as not retryable to allow new execution.",
                                        componentId, actionType, taskId);
                                
                                try {
                                    // Mark the task as not retryable
                                    taskService.markTaskAsNotRetryable(taskId);
                                    log.info("Successfully marked failed {} task {} as not retryable for component {}", actionType, taskId, componentId);
                                    markedTaskCount++;
                                } catch (Exception markException) {
                                    log.warn("Failed to mark task {} as not retryable for component {}: {}. Continuing with validation.",
                                            taskId, componentId, markException.getMessage());
                                }
                            }
                        }

                        // Returns null for components with nothing marked; the filter below drops
                        // those entries.
                        return markedTaskCount > 0 ? componentId.toString() : null;

                    } catch (Exception e) {
                        log.warn("Error checking task status for component {}: {}. Skipping validation for this component.",
                                componentId, e.getMessage());
                        return null; // Skip this component if we can't verify status
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    public SemanticValidatorName getName() {
        return SemanticValidatorName.UPGRADE_PLAN_EXECUTION_INPUT_VALIDATOR;
    }
}
