package com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi;

import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecutionStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanActionType;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Persistence contract for per-component execution records within an upgrade plan execution.
 */
public interface UpgradePlanComponentExecutionClient {

    /**
     * Saves a new upgrade plan component execution record.
     *
     * @param componentExecution The upgrade plan component execution to save.
     * @return The saved {@link ComponentExecution} (model).
     */
    ComponentExecution saveUpgradePlanComponentExecution(@NotNull @Valid ComponentExecution componentExecution);

    /**
     * Saves multiple upgrade plan component execution records.
     *
     * @param upgradePlanExecutionId The ID of the upgrade plan execution.
     * @param components The list of components to save.
     * @return A collection of saved {@link ComponentExecution} models.
     */
    Collection<ComponentExecution> saveAllUpgradePlanComponentExecutions(@NotNull UUID upgradePlanExecutionId,
                                                                         @NotNull @Valid Collection<ComponentExecution> components);

    /**
     * Retrieves an upgrade plan component execution by its IDs.
     *
     * @param upgradePlanId The ID of the upgrade plan.
     * @param componentExecutionId The ID of the upgrade plan component execution.
     * @return Optional of {@link ComponentExecution} (model).
     */
    Optional<ComponentExecution> getUpgradePlanComponentExecution(@NotNull UUID upgradePlanId, @NotNull UUID componentExecutionId);

    /**
     * Retrieves all component executions for a given upgrade plan execution ID.
     *
     * @param executionId The ID of the upgrade plan execution.
     * @return A list of {@link ComponentExecution} (models).
     */
    Collection<ComponentExecution> getUpgradePlanComponentExecutionsByExecutionId(@NotNull UUID executionId);

    /**
     * Retrieves all component executions for a given component ID.
     *
     * @param componentId The ID of the component.
     * @return A collection of {@link ComponentExecution} models.
     */
    Collection<ComponentExecution> getUpgradePlanComponentExecutionsByComponentId(@NotNull UUID componentId);

    /**
     * Retrieves all component executions for a given list of component IDs in a single batch.
     *
     * @param componentIds The list of component IDs.
     * @return A map of component IDs to their executions.
     */
    Map<UUID, List<ComponentExecution>> getUpgradePlanComponentExecutionsByComponentIds(@NotNull @NotEmpty List<UUID> componentIds);

    /**
     * Retrieves all component executions by status.
     *
     * @param status The status of the component executions to retrieve.
     * @return A list of {@link ComponentExecution} (models).
     */
    Collection<ComponentExecution> getUpgradePlanComponentExecutionsByStatus(@NotNull ComponentExecutionStatus status);

    /**
     * Retrieves component executions for a specific upgrade plan execution and a list of statuses.
     *
     * @param executionId The ID of the upgrade plan execution.
     * @param statuses The list of statuses to filter by.
     * @return A collection of {@link ComponentExecution} models.
     */
    Collection<ComponentExecution> getUpgradePlanComponentExecutionsByExecutionIdAndStatus(@NotNull UUID executionId, @NotEmpty List<ComponentExecutionStatus> statuses);

    /**
     * Updates the status of a component execution.
     *
     * @param executionId The ID of the upgrade plan execution.
     * @param componentId The ID of the component.
     * @param status The new status to set.
     * @return The updated {@link ComponentExecution} model.
     */
    ComponentExecution updateComponentExecutionStatus(@NotNull UUID executionId, @NotNull UUID componentId, @NotNull ComponentExecutionStatus status);

    /**
     * Updates all component execution statuses for a given upgrade plan execution ID.
     *
     * @param executionId The ID of the upgrade plan execution.
     * @param status The status to set for all components.
     * @return The number of updated components.
     */
    int updateAllComponentExecutionStatusesByExecutionId(@NotNull UUID executionId, @NotNull ComponentExecutionStatus status);

    /**
     * Updates the pre-check task ID for a component execution.
     *
     * @param executionId     The ID of the upgrade plan execution.
     * @param componentId     The ID of the component.
     * @param preCheckTaskId  The pre-check task ID.
     */

    ComponentExecution updatePreCheckTaskId(@NotNull UUID executionId, @NotNull UUID componentId, UUID preCheckTaskId);

    /**
     * Updates the upgrade task ID for a component execution.
     *
     * @param executionId     The ID of the upgrade plan execution.
     * @param componentId     The ID of the component.
     * @param upgradeTaskId   The upgrade task ID.
     */

    ComponentExecution updateUpgradeTaskId(@NotNull UUID executionId, @NotNull UUID componentId, UUID upgradeTaskId);

    /**
     * Updates status for multiple components in one batch operation.
     *
     * @param executionId The ID of the execution containing the components
     * @param componentStatusMap Map of component IDs to their new status
     * @return The total number of components updated
     */
    int batchUpdateComponentExecutionStatuses(@NotNull UUID executionId,
                                              @NotNull Map<UUID, ComponentExecutionStatus> componentStatusMap);

    /**
     * Updates both status and task IDs for multiple components in one batch operation.
     *
     * @param executionId The ID of the execution containing the components
     * @param upgradePlanActionType The type of action
     * @param componentStatusMap Map of component IDs to their new status (can be null)
     * @param componentTaskMap Map of component IDs to their new task IDs (can be null)
     * @return The total number of components updated
     */
    int batchUpdateExecutionStatusesAndTaskIds(@NotNull UUID executionId,
                                             @NotNull UpgradePlanActionType upgradePlanActionType,
                                             Map<UUID, ComponentExecutionStatus> componentStatusMap,
                                             Map<UUID, UUID> componentTaskMap);
}
