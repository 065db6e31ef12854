package com.elberen.vcf.lcm.fleet.upgrade.dal.client;

import com.elberen.vcf.lcm.fleet.api.v1.model.UpgradePlanSpec;
import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.UpgradePlanRepository;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanEntity;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.mapper.UpgradePlanMapper;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlan;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanStatus;

import jakarta.persistence.EntityManager;
import jakarta.persistence.PersistenceContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;

/**
 * Class-level transaction, so each public method runs in its own transaction, or joins the
 * caller's if one is open.
 */
@Slf4j
@Component
@Validated
@Transactional
@RequiredArgsConstructor
public class UpgradePlanClientImpl implements UpgradePlanClient {

    private final UpgradePlanRepository upgradePlanRepository;

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Saves a new UpgradePlan.
     *
     * @param newPlan The UpgradePlan model to save. Must not be null.
     * @return The saved UpgradePlan model.
     */
    @Override
    public UpgradePlan saveUpgradePlan(UpgradePlan newPlan) {
        // newPlan must not be null, or this log call throws before anything is saved.
        log.debug("Attempting to save new UpgradePlan with ID: {}", newPlan.getId());
        UpgradePlanEntity newPlanEntity = UpgradePlanMapper.INSTANCE.toEntity(newPlan);
        // Flushing first makes the INSERT happen now, so the refresh below can read the stored
        // row.
        UpgradePlanEntity savedPlanEntity = upgradePlanRepository.saveAndFlush(newPlanEntity);
        // Reloads the row so values set by the database show up in the returned model.
        entityManager.refresh(savedPlanEntity);
        log.debug("Successfully saved UpgradePlan with ID: {}", savedPlanEntity.getId());
        return UpgradePlanMapper.INSTANCE.toModel(savedPlanEntity);
    }

    /**
     * Retrieves an UpgradePlan by its ID.
     *
     * @param planId The ID of the UpgradePlan to retrieve.
     * @return An Optional containing the UpgradePlan model if found, otherwise empty.
     */
    @Override
    public Optional<UpgradePlan> getUpgradePlan(UUID planId) {
        log.debug("Retrieving UpgradePlan with ID: {}", planId);
        Optional<UpgradePlanEntity> planEntityById = upgradePlanRepository.findById(planId);
        log.debug("Found UpgradePlan with ID: {} ? : {}", planId, planEntityById.isPresent());
        // A missing id gives an empty Optional rather than an exception.
        return planEntityById.map(UpgradePlanMapper.INSTANCE::toModel);
    }

    /**
     * Retrieves UpgradePlans by their status.
     *
     * @param status The status to filter by.
     * @return A Collection of UpgradePlan models matching the status.
     */
    @Override
    public Collection<UpgradePlan> getUpgradePlansByStatus(UpgradePlanStatus status) {
        log.debug("Retrieving UpgradePlans with status: {}", status);
        List<UpgradePlanEntity> planEntityByStatus = upgradePlanRepository.findByStatus(status);
        log.debug("Found {} UpgradePlans with status: {}", planEntityByStatus.size(), status);
        return UpgradePlanMapper.INSTANCE.toModelList(planEntityByStatus);
    }

    /**
     * Updates the status of an existing UpgradePlan.
     *
     * @param planId The ID of the UpgradePlan to update.
     * @param newStatus The new status to set.
     * @return The updated UpgradePlan model.
     */
    @Override
    public UpgradePlan updateUpgradePlanStatus(UUID planId, UpgradePlanStatus newStatus) {
        log.info("Updating status for UpgradePlan ID: {} to status: {}", planId, newStatus);
        Optional<UpgradePlanEntity> entityOptional = upgradePlanRepository.findById(planId);
        // Unlike getUpgradePlan, a missing plan is an error here, thrown as
        // IllegalArgumentException.
        if (entityOptional.isEmpty()) {
            log.warn("Upgrade plan with ID: {} not found for status update.", planId);
            throw new IllegalArgumentException("Upgrade plan with ID " + planId + " NOT found for status update");
        }
        UpgradePlanEntity entity = entityOptional.get();
        // Sets any status without checking the current one, so any transition is allowed.
        entity.setStatus(newStatus);
        UpgradePlanEntity updatedEntity = upgradePlanRepository.saveAndFlush(entity);
        // Refresh after flush returns the stored state, including values the database sets on
        // update.
        entityManager.refresh(updatedEntity);
        log.info("Successfully updated status for UpgradePlan ID: {} to {}", planId, newStatus);
        return UpgradePlanMapper.INSTANCE.toModel(updatedEntity);
    }

    /**
     * Updates the spec of an existing UpgradePlan.
     *
     * @param planId The ID of the UpgradePlan to update.
     * @param newSpec The new specification to set. Expected to be a UpgradePlanSpec DTO object
     * @return The updated UpgradePlan model.
     */
    @Override
    public UpgradePlan updateUpgradePlanSpec(UUID planId, UpgradePlanSpec newSpec) {
        log.info("Updating spec for UpgradePlan ID: {}", planId);
        Optional<UpgradePlanEntity> entityOptional = upgradePlanRepository.findById(planId);
        if (entityOptional.isEmpty()) {
            log.warn("Upgrade plan with ID: {} not found for spec update.", planId);
            throw new IllegalArgumentException("Upgrade plan with ID " + planId + " NOT found for spec update.");
        }
        UpgradePlanEntity entity = entityOptional.get();
        // The spec is stored as a map, and the whole stored spec is replaced rather than merged.
        Map<String, Object> specMap = UpgradePlanMapper.INSTANCE.mapUpgradePlanSpecToMap(newSpec);
        entity.setSpec(specMap);
        UpgradePlanEntity updatedEntity = upgradePlanRepository.saveAndFlush(entity);
        entityManager.refresh(updatedEntity);
        log.info("Successfully updated spec for UpgradePlan ID: {}", planId);
        return UpgradePlanMapper.INSTANCE.toModel(updatedEntity);
    }

    /**
     * Retrieves a list of all UpgradePlans.
     *
     * @return A Collection of all UpgradePlan models.
     */
    @Override
    public Collection<UpgradePlan> getAllUpgradePlans() {
        log.debug("Retrieving all UpgradePlans");
        List<UpgradePlanEntity> allPlanEntities = upgradePlanRepository.findAll();
        // Guards against a null result only for the count; the null list is still passed to
        // toModelList.
        log.debug("Found {} total UpgradePlans.", allPlanEntities == null ? 0 : allPlanEntities.size());
        return UpgradePlanMapper.INSTANCE.toModelList(allPlanEntities);
    }

    /**
     * Retrieves a list of all UpgradePlans that are in a READY or DRAFT state.
     *
     * @return A List of all active UpgradePlan models.
     */
    @Override
    public List<UpgradePlan> getActiveUpgradePlans() {
        // Only READY and DRAFT count as active; every other status is left out.
        List<UpgradePlanStatus> activeStatuses = List.of(
                UpgradePlanStatus.READY,
                UpgradePlanStatus.DRAFT
        );
        List<UpgradePlanEntity> activePlanEntities = upgradePlanRepository.findByStatusIn(activeStatuses);
        log.debug("Found {} active upgrade plans", activePlanEntities.size());

        return UpgradePlanMapper.INSTANCE.toModelList(activePlanEntities);
    }
}
