/*
 * Stores one row per component per upgrade run, reached through an embedded id that holds
 * executionId and componentId, along with a plan id, a status, task ids and a create time. Derived
 * finders select rows by parts of that id, by plan or by status. The @Modifying JPQL updates
 * change a single column in place without loading entities and return how many rows they changed.
 * The last query lists, per component, only the runs that were given a pre-check or upgrade task.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository;

import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanComponentExecutionEntity;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanComponentExecutionId;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentExecutionStatus;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repository for {@link UpgradePlanComponentExecutionEntity} with methods to access features of the store.
 */
@Repository
public interface UpgradePlanComponentExecutionRepository extends JpaRepository<UpgradePlanComponentExecutionEntity, UpgradePlanComponentExecutionId> {
    /**
     * The underscore makes Spring Data walk into the embedded id, so this matches id.executionId
     * rather than a top-level field.
     */
    List<UpgradePlanComponentExecutionEntity> findById_ExecutionId(UUID executionId);
    
    List<UpgradePlanComponentExecutionEntity> findById_ComponentId(UUID componentId);
    
    /**
     * Empty when no row has both ids.
     */
    Optional<UpgradePlanComponentExecutionEntity> findById_ExecutionIdAndId_ComponentId(UUID executionId, UUID componentId);
    
    /**
     * Returns only the run's rows whose status is one of the listed values.
     */
    List<UpgradePlanComponentExecutionEntity> findById_ExecutionIdAndExecutionStatusIn(UUID executionId, List<ComponentExecutionStatus> statuses);
    
    List<UpgradePlanComponentExecutionEntity> findByExecutionStatus(ComponentExecutionStatus status);
    
    /**
     * planId is checked as an extra condition, so a row belonging to a different plan yields an
     * empty Optional.
     */
    Optional<UpgradePlanComponentExecutionEntity> findById_ExecutionIdAndId_ComponentIdAndPlanId(UUID executionId, UUID componentId, UUID planId);
    
    /**
     * This bulk update needs an active transaction from the caller and does not refresh entities
     * already loaded in the persistence context; it returns 0 when no row matches.
     */
    @Modifying
    @Query("UPDATE UpgradePlanComponentExecutionEntity upce SET upce.executionStatus = :executionStatus WHERE upce.id.executionId = :executionId AND upce.id.componentId = :componentId")
    int updateExecutionStatus(@Param("executionId") UUID executionId, @Param("componentId") UUID componentId, @Param("executionStatus") ComponentExecutionStatus executionStatus);
    
    /**
     * Overwrites the status of every component row of the run, whatever its current value; a run
     * of four components returns 4.
     */
    @Modifying
    @Query("UPDATE UpgradePlanComponentExecutionEntity upce SET upce.executionStatus = :newStatus WHERE upce.id.executionId = :executionId")
    int updateAllExecutionStatusesByExecutionId(@Param("executionId") UUID executionId, @Param("newStatus") ComponentExecutionStatus newStatus);
    
    @Modifying
    @Query("UPDATE UpgradePlanComponentExecutionEntity upce SET upce.preCheckTaskId = :preCheckTaskId WHERE upce.id.executionId = :executionId AND upce.id.componentId = :componentId")
    int updatePreCheckTaskId(@Param("executionId") UUID executionId, @Param("componentId") UUID componentId, @Param("preCheckTaskId") UUID preCheckTaskId);
    
    @Modifying
    @Query("UPDATE UpgradePlanComponentExecutionEntity upce SET upce.upgradeTaskId = :upgradeTaskId WHERE upce.id.executionId = :executionId AND upce.id.componentId = :componentId")
    int updateUpgradeTaskId(@Param("executionId") UUID executionId, @Param("componentId") UUID componentId, @Param("upgradeTaskId") UUID upgradeTaskId);
    
    /**
     * Finds all execution entries for a list of component IDs, ordered by component ID and createTime descending.
     * Only returns executions that have been queued for execution (upgradeTaskId or preCheckTaskId is not null).
     * 
     * @param componentIds the list of component IDs
     * @return list of execution entities for the specified component IDs, ordered by componentId and createTime DESC
     */
    @Query("SELECT upce FROM UpgradePlanComponentExecutionEntity upce " +
           "WHERE upce.id.componentId IN :componentIds " +
           "AND (upce.upgradeTaskId IS NOT NULL OR upce.preCheckTaskId IS NOT NULL) " +
           "ORDER BY upce.id.componentId, upce.createTime DESC")
    List<UpgradePlanComponentExecutionEntity> findById_ComponentIdInOrderedByComponentId(@Param("componentIds") List<UUID> componentIds);
}
