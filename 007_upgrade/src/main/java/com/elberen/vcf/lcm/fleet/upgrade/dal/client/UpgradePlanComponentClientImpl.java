package com.elberen.vcf.lcm.fleet.upgrade.dal.client;

import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanComponentClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.UpgradePlanComponentRepository;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanComponentId;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.mapper.UpgradePlanComponentMapper;
import com.elberen.vcf.lcm.fleet.upgrade.dal.util.BatchUpdateSqlStrategy;
import com.elberen.vcf.lcm.fleet.upgrade.dal.util.BatchUpdateUtil;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.Component;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentEligibilityStatus;
import com.elberen.vcf.lcm.fleet.upgrade.model.filter.ComponentFilterCriteria;
import com.fasterxml.jackson.core.JsonProcessingException;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.MapUtils;
import org.hibernate.Session;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;

@org.springframework.stereotype.Component
@Validated
@Transactional
@Slf4j
@RequiredArgsConstructor
public class UpgradePlanComponentClientImpl implements UpgradePlanComponentClient {
    private final UpgradePlanComponentRepository upgradePlanComponentRepository;
    private final BatchUpdateSqlStrategy batchUpdateSqlStrategy;
    
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Save a new UpgradePlanComponent
     *
     * @param component the component to save
     * @return the saved component
     */
    @Override
    public Component saveUpgradePlanComponent(Component component) {
        log.info("Attempting to save new UpgradePlanComponent for plan ID: {} and component ID: {}",
                component.getPlanId(), component.getComponentId());
        var newComponentEntity = UpgradePlanComponentMapper.INSTANCE.toEntity(component);
        var savedComponentEntity = upgradePlanComponentRepository.saveAndFlush(newComponentEntity);
        // refresh reloads the row after the flush so values the database fills in, such as
        // defaults or generated columns, appear in the returned model rather than only what the
        // caller set.
        entityManager.refresh(savedComponentEntity);
        log.info("Successfully saved UpgradePlanComponent for plan ID: {} and component ID: {}",
                savedComponentEntity.getId().getPlanId(),
                savedComponentEntity.getId().getComponentId());

        return UpgradePlanComponentMapper.INSTANCE.toModel(savedComponentEntity);
    }

    /**
     * Saves multiple upgrade plan components in a single operation
     *
     * @param planId        the ID of the upgrade plan these components belong to
     * @param componentList the list of components to save
     * @return collection of saved components
     * @throws IllegalArgumentException if a component's plan ID does not match planId
     */
    @Override
    public Collection<Component> saveAllUpgradePlanComponents(UUID planId, Collection<Component> componentList) {
        log.info("Attempting to bulk save {} UpgradePlanComponents for plan ID: {}", componentList.size() , planId);
        // Every component is checked before any is mapped or saved, so a single mismatched planId
        // rejects the whole batch and nothing is written.
        for (var component : componentList) {
            if (!planId.equals(component.getPlanId())) {
                log.error("Bulk save failed, component {} has planId {} but expected {}",
                        component.getComponentId(),
                        component.getPlanId(),
                        planId);
                throw new IllegalArgumentException("Component ID "+component.getComponentId()
                        +" has plan ID "+component.getPlanId()+" which does not match the provided plan ID "
                        +planId + " for the bulk save");
            }
        }
        var newComponentEntities = componentList.stream()
                .map(UpgradePlanComponentMapper.INSTANCE::toEntity)
                .collect(Collectors.toList());
        var savedComponentEntities = upgradePlanComponentRepository.saveAllAndFlush(newComponentEntities);
        // Each saved entity is refreshed after the single flush so database-filled values show up
        // in the returned models; this costs one select per component.
        for(var e : savedComponentEntities)
        {
            entityManager.refresh(e);
        }
        log.debug("Successfully bulk saved {} UpgradePlanComponents for plan ID: {}",
                savedComponentEntities.size(),planId);
        return UpgradePlanComponentMapper.INSTANCE.toModelList(savedComponentEntities);
    }

    /**
     * Retrieve a specific UpgradePlanComponent by its composite key
     *
     * @param planId      the plan ID
     * @param componentId the component ID
     * @return the component if found within an Optional
     */
    @Override
    @Transactional(readOnly = true)
    public Optional<Component> getUpgradePlanComponent(UUID planId, UUID componentId) {
        log.debug("Retrieving UpgradePlanComponent for plan ID: {} and component ID: {}", planId, componentId);
        var id = new UpgradePlanComponentId(planId, componentId);
        // The composite key needs both ids; a row is returned only when plan and component both
        // match.
        var componentById =  upgradePlanComponentRepository.findById(id);
        log.debug("UpgradePlanComponent for plan ID: {} and component ID: {} was {}",
                planId, componentId,
                componentById.isPresent() ? "found" : "NOT found");
        return componentById.map(UpgradePlanComponentMapper.INSTANCE::toModel);
    }

    /**
     * Retrieve all UpgradePlanComponents for a specific plan ID
     *
     * @param planId the plan ID
     * @return collection of components in the specified plan
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<Component> getUpgradePlanComponentsByPlanId(UUID planId) {
        log.debug("Retrieving UpgradePlanComponents for plan ID: {}", planId);
        var componentByPlanId =  upgradePlanComponentRepository.findById_PlanId(planId);
        log.debug("Found {} UpgradePlanComponents for plan ID: {}",
                componentByPlanId.size(),
                planId);
        return UpgradePlanComponentMapper.INSTANCE.toModelList(componentByPlanId);
    }

    /**
     * Retrieve all UpgradePlanComponents for a specific component ID
     *
     * @param componentId the component ID
     * @return collection of upgrade plan components with the specified component ID
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<Component> getUpgradePlanComponentsByComponentId(UUID componentId) {
        log.debug("Retrieving UpgradePlanComponents for component ID: {}", componentId);
        // One component can appear in several plans, so this may return one entry per plan.
        var componentsAcrossPlans =  upgradePlanComponentRepository.findById_ComponentId(componentId);
        log.debug("Found {} UpgradePlanComponents for component ID: {}",
                componentsAcrossPlans.size(),
                componentId);
        return UpgradePlanComponentMapper.INSTANCE.toModelList(componentsAcrossPlans);
    }

    /**
     * Retrieve UpgradePlanComponents by plan ID and status
     *
     * @param planId          the plan ID
     * @param eligibilityStatus the status
     * @return collection of upgrade plan components with the specified plan ID and eligibility status
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<Component> getUpgradePlanComponentsByPlanIdAndEligibilityStatus(UUID planId, ComponentEligibilityStatus eligibilityStatus) {
        log.debug("Retrieving UpgradePlanComponents for plan ID: {} with eligibility Status: {}",
                planId, eligibilityStatus);
        var componentsByStatus =  upgradePlanComponentRepository.findById_PlanIdAndEligibilityStatus(
                planId, eligibilityStatus);
        log.debug("Found {} UpgradePlanComponents for plan ID: {} with eligibility Status: {}",
                componentsByStatus.size(),
                planId,
                eligibilityStatus);
        return UpgradePlanComponentMapper.INSTANCE.toModelList(componentsByStatus);
    }

    /**
     * Update the eligibilityStatus of a UpgradePlanComponent
     *
     * @param planId       the plan ID
     * @param componentId  the component ID
     * @param newStatus    the new status to set
     * @return the updated component
     * @throws IllegalArgumentException if the component doesn't exist
     */
    @Override
    public Component updateUpgradePlanComponentEligibilityStatus(UUID planId, UUID componentId, ComponentEligibilityStatus newStatus) {
        log.debug("Updating eligibility status for UpgradePlanComponent plan ID: {} component ID: {} to status: {}", planId, componentId , newStatus);
        // This is a bulk update query rather than a load-modify-save, so a count of 0 is the only
        // signal that no row matched the composite key.
        var componentsUpdated = upgradePlanComponentRepository.updateEligibilityStatus(planId, componentId, newStatus);
        if (componentsUpdated == 0) {
            log.warn("UpgradePlanComponent plan ID: {} component ID: {} NOT found for status update", planId, componentId);
            throw new IllegalArgumentException(
                    "UpgradePlanComponent with plan ID: "+planId+" component ID: "+componentId+" NOT found for "
                            +"eligibility status update");
        }
        log.debug("Updated eligibility status for UpgradePlanComponent plan ID: {}, component ID: {} to {}, components updated: {}", planId, componentId, newStatus, componentsUpdated);
        // The row is read back after the update so the returned model reflects the stored state;
        // get() relies on the row having just been updated inside this same transaction.
        return getUpgradePlanComponent(planId, componentId).get();
    }

    /**
     * Check if a UpgradePlanComponent with the given plan ID and component ID exists
     *
     * @param planId  the plan ID
     * @param componentId the component ID
     * @return true if exists, false otherwise
     */
    @Override
    public boolean existsUpgradePlanComponent(UUID planId, UUID componentId) {
        log.debug("Checking UpgradePlanComponent plan ID: {}, component ID: {}", planId, componentId);
        var exists =  upgradePlanComponentRepository.existsById_PlanIdAndId_ComponentId(planId, componentId);
        log.debug("Found UpgradePlan Component plan ID: {}, component ID: {}? : {}", planId, componentId, exists);
        return exists;
    }

    /**
     * Get filtered UpgradePlanComponents by plan ID with optional filters
     *
     * @param filterCriteria the filter criteria for the query
     * @return collection of upgrade plan components with the specified plan ID and filters
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<Component> getUpgradePlanComponentsByPlanIdWithFilters(
            ComponentFilterCriteria filterCriteria) {
        log.debug("Retrieving filtered UpgradePlanComponents for plan ID: {} with criteria: {}", 
                filterCriteria.getPlanId(), filterCriteria);
        
        // Status and target-version filters are handed to the repository as given; the plan id
        // from the criteria is always applied.
        var filteredComponents = upgradePlanComponentRepository.findByPlanIdWithFilters(
                filterCriteria.getPlanId(), filterCriteria.getStatusFilter(), filterCriteria.getTargetVersionFilter());
        
        log.debug("Found {} filtered UpgradePlanComponents for plan ID: {}", 
                filteredComponents.size(), filterCriteria.getPlanId());
        
        return UpgradePlanComponentMapper.INSTANCE.toModelList(filteredComponents);
    }

    /**
     * Delete a specific UpgradePlanComponent by its composite key
     *
     * @param planId      the plan ID
     * @param componentId the component ID
     * @return true if the component was deleted, false if it didn't exist
     */
    @Override
    @Transactional
    public boolean deleteUpgradePlanComponent(UUID planId, UUID componentId) {
        log.info("Attempting to delete UpgradePlanComponent for plan ID: {} and component ID: {}", planId, componentId);

        // Null ids are rejected explicitly here, before the existence check, with a clear message
        // instead of a failure from the derived query.
        if (planId == null || componentId == null) {
            throw new IllegalArgumentException("Plan ID and Component ID cannot be null");
        }
        // The existence check lets a missing row return false with a warning instead of running
        // the delete; the delete count below still guards a row removed between the two calls.
        boolean exists = existsUpgradePlanComponent(planId, componentId);
        if (!exists) {
            log.warn("UpgradePlanComponent for plan ID: {} and component ID: {} does not exist, cannot delete",
                    planId, componentId);
            return false;
        }
        var deletedCount = upgradePlanComponentRepository.deleteById_PlanIdAndId_ComponentId(planId, componentId);
        if (deletedCount > 0) {
            log.info("Successfully deleted UpgradePlanComponent for plan ID: {} and component ID: {}", planId, componentId);
            return true;
        } else {
            log.warn("Failed to delete UpgradePlanComponent for plan ID: {} and component ID: {} - no rows affected",
                    planId, componentId);
            return false;
        }
    }

    /**
     * Update the userInputSpec of a UpgradePlanComponent
     *
     * @param planId        the plan ID
     * @param componentId   the component ID
     * @param userInputSpec the new userInputSpec to set (or null)
     * @return the updated component
     * @throws IllegalArgumentException if the component doesn't exist
     */
    @Override
    @Transactional
    public Component updateUpgradePlanComponentUserInputSpec(
            UUID planId, UUID componentId, Map<String, Object> userInputSpec) {
        log.debug("Updating userInputSpec for UpgradePlanComponent plan ID: {} component ID: {} to userInputSpec keyset: {}",
                planId,
                componentId,
                userInputSpec != null ? userInputSpec.keySet() : null);
        String userInputSpecString;
        try {
            // A null spec is stored as SQL NULL rather than serialised; any non-null map is
            // written as its JSON text. A value that cannot be serialised is reported as
            // IllegalArgumentException, keeping the Jackson exception as the cause.
            userInputSpecString = userInputSpec == null ? null : OBJECT_MAPPER.writeValueAsString(userInputSpec);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(
                    "UpgradePlanComponent with plan ID: "+planId+" component ID: "+componentId
                            +" invalid userInputSpec",
                    e);
        }
        var componentsUpdated = upgradePlanComponentRepository.updateUserInputSpec(
                planId, componentId, userInputSpecString);
        // As with the status update, a 0 count means no row has this plan and component id pair,
        // and the call fails rather than returning an empty result.
        if (componentsUpdated == 0) {
            log.warn("UpgradePlanComponent plan ID: {} component ID: {} NOT found for userInputSpec update", planId, componentId);
            throw new IllegalArgumentException(
                    "UpgradePlanComponent with plan ID: "+planId+" component ID: "+componentId+" NOT found for "
                            +"userInputSpec update");
        }
        log.debug("Updated userInputSpec for UpgradePlanComponent plan ID: {}, component ID: {}, components updated: {}",
                planId, componentId, componentsUpdated);
        // Re-reading after the update returns the component with the newly stored JSON spec as the
        // mapper decodes it.
        return getUpgradePlanComponent(planId, componentId).get();
    }

    /**
     * Batch update the eligibility status for multiple components in a plan using a single SQL query.
     * Uses READ_COMMITTED isolation level.
     *
     * @param planId The plan ID
     * @param componentStatusMap Map of component IDs to their new eligibility statuses
     * @return Number of components updated
     */
    @Override
    @Transactional(isolation = Isolation.READ_COMMITTED)
    public int batchUpdateComponentEligibilityStatuses(
            @NotNull UUID planId, @NotNull Map<UUID, ComponentEligibilityStatus> componentStatusMap) {

        // An empty or null map returns 0 without touching the database; the @NotNull check from
        // @Validated fires before this for a null map.
        if (MapUtils.isEmpty(componentStatusMap)) {
            log.debug("Empty componentStatusMap provided, skipping batch update");
            return 0;
        }

        log.debug("Batch updating eligibility statuses for {} components in plan {} using single SQL query", componentStatusMap.size(), planId);

        // Sort componentIds for consistent ordering
        var sortedStatusMap = new TreeMap<UUID, ComponentEligibilityStatus>(componentStatusMap);

        // Prepare ordered lists for SQL query using sorted map
        var componentIds = new ArrayList<>(sortedStatusMap.keySet());
        // This list is built index-aligned with componentIds: position i holds the status name for
        // componentIds.get(i). The strategy receives them as parallel arrays, so both lists must
        // keep the same order and length. Enum name() is sent, so the stored value is the
        // constant's name, not its ordinal.
        var eligibilityStatuses = componentIds.stream()
                .map(componentId -> sortedStatusMap.get(componentId).name())
                .collect(Collectors.toList());

        try {
            var session = entityManager.unwrap(Session.class);
            // doReturningWork runs on the JDBC connection of the current Hibernate session, so the
            // single-statement update joins this method's READ_COMMITTED transaction and commits
            // or rolls back with it. Entities already loaded in the persistence context are not
            // refreshed by this SQL.
            return session.doReturningWork(connection -> {
                var context = batchUpdateSqlStrategy.prepareBatchUpdateEligibilityStatuses(
                        componentIds, eligibilityStatuses, planId);

                return BatchUpdateUtil.executeBatchUpdate(
                        connection,
                        context.getSql(),
                        context.getArrayParams(),
                        context.getAdditionalParams(),
                        String.format("plan %s (%d components)", planId, componentStatusMap.size()));
            });

        } catch (Exception e) {
            log.error("Failed to batch update eligibility statuses for plan {}: {}", planId, e.getMessage(), e);
            throw new RuntimeException("Failed to batch update eligibility statuses for plan "
                    + planId + ": " + e.getMessage(), e);
        }
    }

}
