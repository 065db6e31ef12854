package com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi;

import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentEligibilityStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.filter.ComponentFilterCriteria;
import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Persistence contract for the components of an upgrade plan. Each component is addressed by the
 * pair of plan ID and component ID.
 */
public interface UpgradePlanComponentClient {

    /**
     * Interface fields are implicitly public static final, so this one ObjectMapper instance is
     * shared by every implementation and caller.
     */
    ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Saves a new upgrade plan component. This method is typically used to persist a newly created
     * {@link Component} object that has not yet been saved to the database.
     *
     * @param component The upgrade plan component object to be saved.
     * @return The saved {@link Component} object.
     */
    Component saveUpgradePlanComponent(@NotNull @Valid Component component);

    /**
     * Saves all upgrade plan components in a collection and links them to the given upgrade plan.
     *
     * @param planId The ID of the upgrade plan to link to the components.
     * @param components The list of upgrade plan components to save and link.
     * @return The saved list of {@link Component} objects.
     */
    Collection<Component> saveAllUpgradePlanComponents(@NotNull UUID planId, @NotNull @Valid Collection<Component> components);

    /**
     * Retrieves an upgrade plan component by its unique identifier.
     *
     * @param planId The unique identifier of the upgrade plan.
     * @param componentId The unique identifier of the component to retrieve.
     * @return An Optional containing the upgrade plan component if found, or empty if not found.
     */
    Optional<Component> getUpgradePlanComponent(@NotNull UUID planId, @NotNull UUID componentId);

    /**
     * Retrieves all upgrade plan components for a given upgrade plan ID.
     *
     * @param planId The unique identifier of the upgrade plan.
     * @return A collection of upgrade plan components associated with the specified upgrade plan ID.
     */
    Collection<Component> getUpgradePlanComponentsByPlanId(@NotNull UUID planId);

    /**
     * Retrieves all upgrade plan components associated with a specific component ID.
     *
     * @param componentId The unique identifier of the component.
     * @return A collection of upgrade plan components associated with the specified component ID.
     */
    Collection<Component> getUpgradePlanComponentsByComponentId(@NotNull UUID componentId);

    /**
     * Retrieves a filtered list of upgrade plan components for a given plan ID and eligibility status.
     *
     * @param planId The ID of the upgrade plan.
     * @param eligibilityStatus The eligibility status to filter by.
     * @return A list of upgrade plan components matching the criteria.
     */
    Collection<Component> getUpgradePlanComponentsByPlanIdAndEligibilityStatus(
            @NotNull UUID planId, @NotNull ComponentEligibilityStatus eligibilityStatus);

    /**
     * Updates the eligibility status of an existing upgrade plan component.
     *
     * @param planId The unique identifier of the upgrade plan.
     * @param componentId The unique identifier of the component to update.
     * @param eligibilityStatus The new eligibility status to set.
     * @return The updated {@link Component} object.
     */
    Component updateUpgradePlanComponentEligibilityStatus(@NotNull UUID planId, @NotNull UUID componentId, @NotNull ComponentEligibilityStatus eligibilityStatus);

    /**
     * Checks if an upgrade plan component with the given planId and componentId exists.
     *
     * @param planId The unique identifier of the upgrade plan.
     * @param componentId The unique identifier of the component to check.
     * @return True if the component exists, false otherwise.
     */
    boolean existsUpgradePlanComponent(@NotNull UUID planId, @NotNull UUID componentId);

    /**
     * Retrieves a filtered list of upgrade plan components for a given plan ID.
     *
     * @param criteria The filter criteria for retrieving components.
     * @return A list of upgrade plan components matching the criteria.
     */
    Collection<Component> getUpgradePlanComponentsByPlanIdWithFilters(@NotNull ComponentFilterCriteria criteria);

    /**
     * Deletes an existing upgrade plan component.
     *
     * @param planId The unique identifier of the upgrade plan.
     * @param componentId The unique identifier of the component to delete.
     * @return true if the component was successfully deleted, false if it didn't exist.
     */
    boolean deleteUpgradePlanComponent(@NotNull UUID planId, @NotNull UUID componentId);

    /**
     * Updates the user input spec of an upgrade plan component.
     *
     * @param planId The unique identifier of the upgrade plan.
     * @param componentId The unique identifier of the component to update.
     * @param userInputSpec The new user input spec to set.
     * @return The updated {@link Component} object.
     */
    Component updateUpgradePlanComponentUserInputSpec(UUID planId, UUID componentId, Map<String, Object> userInputSpec);

    /**
     * Updates eligibility statuses for multiple components in one batch operation.
     *
     * @param planId The ID of the plan containing the components
     * @param componentStatusMap Map of component IDs to their new eligibility status
     * @return The total number of components updated
     */
    int batchUpdateComponentEligibilityStatuses(@NotNull UUID planId,
                                                 @NotNull Map<UUID, ComponentEligibilityStatus> componentStatusMap);
}
