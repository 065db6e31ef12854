package com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi;

import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSpec;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanStatus;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface UpgradePlanClient {

    /**
     * Saves a new upgrade plan. This method is typically used to persist a newly created
     * {@link UpgradePlan} object that has not yet been saved to the database.
     *
     * @param upgradePlan The upgrade plan object to be saved.
     * @return The saved {@link UpgradePlan} object, which now contains the persisted data.
     */
    UpgradePlan saveUpgradePlan(@NotNull @Valid UpgradePlan upgradePlan);

    /**
     * Retrieves an upgrade plan by its unique identifier.
     *
     * @param planId The unique identifier of the upgrade plan to retrieve.
     * @return An Optional containing the upgrade plan if found, or empty if not found.
     */
    Optional<UpgradePlan> getUpgradePlan(@NotNull UUID planId);

    /**
     * Retrieves all upgrade plans with a specific status.
     *
     * @param planStatus The status to filter by.
     * @return A list of upgrade plans with the specified status.
     */
    Collection<UpgradePlan> getUpgradePlansByStatus(@NotNull UpgradePlanStatus planStatus);

    /**
     * Updates the status of an upgrade plan.
     *
     * @param planId The unique identifier of the upgrade plan to update.
     * @param planStatus The new status to set.
     * @return The updated upgrade plan.
     * @throws IllegalArgumentException If the plan with the specified ID doesn't exist.
     */
    UpgradePlan updateUpgradePlanStatus(@NotNull UUID planId, @NotNull UpgradePlanStatus planStatus);

    /**
     * Retrieves all active upgrade plans.
     *
     * @return A list of active upgrade plans.
     */
    List<UpgradePlan> getActiveUpgradePlans();
    
    /**
     * Updates the spec of an upgrade plan.
     *
     * @param planId The unique identifier of the upgrade plan to update.
     * @param spec The new spec to set.
     * @return The updated upgrade plan.
     * @throws IllegalArgumentException If the plan with the specified ID doesn't exist.
     */
    UpgradePlan updateUpgradePlanSpec(@NotNull UUID planId, @NotNull @Valid UpgradePlanSpec spec);

    /**
     * Retrieves all upgrade plans.
     *
     * @return A collection of all {@link UpgradePlan} objects.
     */
    Collection<UpgradePlan> getAllUpgradePlans();

}
