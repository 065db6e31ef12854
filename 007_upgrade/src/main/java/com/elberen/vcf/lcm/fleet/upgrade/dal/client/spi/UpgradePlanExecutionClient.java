package com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi;

import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanExecutionStatus;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

/**
 * Persistence contract for whole upgrade plan executions. The implementation in this package runs
 * every method in a transaction and checks these constraints.
 */
public interface UpgradePlanExecutionClient {

    /**
     * Saves a new upgrade plan execution record.
     *
     * @param upgradePlanExecution The upgrade plan execution to save.
     * @return The saved {@link UpgradePlanExecution} (model).
     */
    UpgradePlanExecution saveUpgradePlanExecution(@NotNull @Valid UpgradePlanExecution upgradePlanExecution);

    /**
     * Retrieves an upgrade plan execution by its ID.
     *
     * @param executionId The ID of the upgrade plan execution to retrieve.
     * @return Optional of {@link UpgradePlanExecution} (model).
     */
    Optional<UpgradePlanExecution> getUpgradePlanExecution(@NotNull UUID executionId);

    /**
     * Retrieves all upgrade plan executions for a given upgrade plan ID.
     *
     * @param planId The ID of the upgrade plan.
     * @return A list of {@link UpgradePlanExecution} (models).
     */
    Collection<UpgradePlanExecution> getUpgradePlanExecutionsByPlanId(@NotNull UUID planId);

    /**
     * Retrieves all upgrade plan executions by status.
     *
     * @param status The status of the upgrade plan executions to retrieve.
     * @return A list of {@link UpgradePlanExecution} (models).
     */
    Collection<UpgradePlanExecution> getUpgradePlanExecutionsByStatus(@NotNull UpgradePlanExecutionStatus status);

    /**
     * Retrieves a filtered list of upgrade plan executions for a given plan ID and a single status.
     *
     * @param planId The ID of the upgrade plan.
     * @param status The status to filter by.
     * @return A collection of {@link UpgradePlanExecution} models.
     */
    Collection<UpgradePlanExecution> getUpgradePlanExecutionsByPlanIdAndStatus(
            @NotNull UUID planId, @NotNull UpgradePlanExecutionStatus status);

    /**
     * Updates the status of an existing upgrade plan execution.
     *
     * @param executionId The ID of the upgrade plan execution to update.
     * @param status      The new status to set.
     * @return Updated {@link UpgradePlanExecution} (model).
     */
    UpgradePlanExecution updateUpgradePlanExecutionStatus(@NotNull UUID executionId, @NotNull UpgradePlanExecutionStatus status);
}
