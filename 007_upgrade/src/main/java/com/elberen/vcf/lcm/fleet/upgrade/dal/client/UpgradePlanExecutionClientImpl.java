package com.elberen.vcf.lcm.fleet.upgrade.dal.client;

import com.elberen.vcf.lcm.fleet.upgrade.dal.client.spi.UpgradePlanExecutionClient;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.UpgradePlanExecutionRepository;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanExecutionEntity;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.mapper.UpgradePlanExecutionMapper;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanExecution;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanExecutionStatus;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;

@Slf4j

@Component
@Validated
@Transactional
@AllArgsConstructor
public class UpgradePlanExecutionClientImpl implements UpgradePlanExecutionClient {

    /**
     * Set once through the Lombok-generated constructor. Mapping between entity and model goes
     * through the static mapper instance, not through an injected bean.
     */
    private final UpgradePlanExecutionRepository upgradePlanExecutionRepository;

    /**
     * Saves a new upgrade plan execution record.
     *
     * @param newExecution The upgrade plan execution to save.
     * @return The saved {@link UpgradePlanExecution} (model).
     */
    @Override
    @Transactional
    public UpgradePlanExecution saveUpgradePlanExecution(UpgradePlanExecution newExecution) {
        // With a null argument this dereference throws NullPointerException. Callers that go
        // through the proxy are stopped earlier by @NotNull on the interface.
        log.info("Attempting to save new UpgradePlanExecution with ID: {}", newExecution.getExecutionId());

        // The model is turned into an entity before saving, and the entity the repository returns
        // is what gets mapped back. Any fields the persistence layer fills in during save
        // therefore appear in the result.
        UpgradePlanExecutionEntity newExecutionEntity = UpgradePlanExecutionMapper.INSTANCE.toEntity(newExecution);
        UpgradePlanExecutionEntity savedExecutionEntity = upgradePlanExecutionRepository.save(newExecutionEntity);

        // The ID is logged from the saved entity, not from the input, so the log shows what the
        // persistence layer kept.
        log.info("Successfully saved UpgradePlanExecution with ID: {}", savedExecutionEntity.getExecutionId());
        return UpgradePlanExecutionMapper.INSTANCE.toModel(savedExecutionEntity);
    }

    /**
     * Retrieves an upgrade plan execution by its ID.
     *
     * @param executionId The ID of the upgrade plan execution to retrieve.
     * @return Optional of {@link UpgradePlanExecution} (model).
     */
    @Override
    @Transactional(readOnly = true)
    public Optional<UpgradePlanExecution> getUpgradePlanExecution(UUID executionId) {
        log.debug("Attempting to retrieve UpgradePlanExecution with ID: {}", executionId);

        // An absent row gives an empty Optional, not an exception. Each caller decides whether a
        // missing execution is an error.
        Optional<UpgradePlanExecutionEntity> planExecutionById = upgradePlanExecutionRepository.findById(executionId);
        log.debug("UpgradePlanExecution with ID {} was {}.", executionId, planExecutionById.isPresent() ? "found" : "NOT found");

        log.debug("Found UpgradePlanExecution with ID: {} ? : {}", executionId, planExecutionById.isPresent());
        // Mapping inside the Optional keeps an empty result empty without any null check.
        return planExecutionById.map(UpgradePlanExecutionMapper.INSTANCE::toModel);
    }

    /**
     * Retrieves all upgrade plan executions for a given upgrade plan ID.
     *
     * @param planId The ID of the upgrade plan.
     * @return A list of {@link UpgradePlanExecution} (models).
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<UpgradePlanExecution> getUpgradePlanExecutionsByPlanId(UUID planId) {
        log.debug("Retrieving UpgradePlanExecutions for Plan ID: {}", planId);

        // A plan with no executions yields an empty list, and the log and the mapping both handle
        // that without a special case.
        List<UpgradePlanExecutionEntity> planExecutionsById = upgradePlanExecutionRepository.findByPlanId(planId);

        log.debug("Found {} UpgradePlanExecutions for Plan ID: {}", planExecutionsById.size(), planId);
        return UpgradePlanExecutionMapper.INSTANCE.toModelList(planExecutionsById);
    }

    /**
     * Retrieves all upgrade plan executions by status.
     *
     * @param status The status of the upgrade plan executions to retrieve.
     * @return A list of {@link UpgradePlanExecution} (models).
     */
    @Override
    @Transactional(readOnly = true)
    public Collection<UpgradePlanExecution> getUpgradePlanExecutionsByStatus(UpgradePlanExecutionStatus status) {
        log.debug("Retrieving UpgradePlanExecutions with status: {}", status);
        List<UpgradePlanExecutionEntity> planExecutionByStatus = upgradePlanExecutionRepository.findByStatus(status);
        log.debug("Found {} UpgradePlanExecutions with status: {}", planExecutionByStatus.size(), status);
        return UpgradePlanExecutionMapper.INSTANCE.toModelList(planExecutionByStatus);
    }

    /**
     * Retrieves a filtered list of upgrade plan executions for a given plan ID and a single status.
     *
     * @param planId The ID of the upgrade plan.
     * @param status The status to filter by.
     * @return A collection of {@link UpgradePlanExecution} models.
     */
    @Override
    public Collection<UpgradePlanExecution> getUpgradePlanExecutionsByPlanIdAndStatus(UUID planId, UpgradePlanExecutionStatus status) {
        // This method carries no @Transactional of its own, so it runs in the class-level
        // read-write transaction rather than a read-only one.
        List<UpgradePlanExecutionEntity> planExecutions = upgradePlanExecutionRepository.findByPlanIdAndStatus(planId, status);
        log.debug("Found {} UpgradePlanExecutions for Plan ID {} with status: {}", planExecutions.size(), planId, status);
        return UpgradePlanExecutionMapper.INSTANCE.toModelList(planExecutions);
    }

    /**
     * Updates the status of an existing upgrade plan execution.
     *
     * @param executionId The ID of the upgrade plan execution to update.
     * @param newStatus    The new status to set.
     * @return Updated {@link UpgradePlanExecution} (model).
     */
    @Override
    public UpgradePlanExecution updateUpgradePlanExecutionStatus(UUID executionId, UpgradePlanExecutionStatus newStatus) {
        log.debug("Updating status for UpgradePlanExecution ID: {} to status: {}", executionId, newStatus);
        // The repository reports how many rows it changed. Zero is taken to mean no execution has
        // this ID.
        int planExecutionsUpdated = upgradePlanExecutionRepository.updateStatus(executionId, newStatus);
        // An unknown ID ends in IllegalArgumentException, not an empty result. Because the class
        // is transactional, the exception also rolls back the surrounding transaction under
        // Spring's default rule for unchecked exceptions.
        if (planExecutionsUpdated == 0) {
            log.warn("UpgradePlanExecution with ID: {} NOT found for status update.", executionId);
            throw new IllegalArgumentException("UpgradePlanExecution with ID " + executionId + " NOT found for status update.");
        } else {
            log.debug("Successfully updated status for UpgradePlanExecution ID: {} to {}, planExecutionsUpdated: {}", executionId, newStatus, planExecutionsUpdated);
            // The row is read again after the update, so the returned model shows the stored
            // status. get() relies on the update having just proved that the row exists in this
            // same transaction.
            return getUpgradePlanExecution(executionId).get(); // Return the updated UpgradePlanExecution
        }
    }
}
