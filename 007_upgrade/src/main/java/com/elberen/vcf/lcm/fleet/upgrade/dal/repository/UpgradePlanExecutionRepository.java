/*
 * Looks up upgrade plan runs by plan and by status, and changes a run's status with a bulk JPQL
 * update.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository;

import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanExecutionEntity;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanExecutionStatus;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repository for {@link UpgradePlanExecutionEntity} with methods to access features of the store.
 */
@Repository
public interface UpgradePlanExecutionRepository extends JpaRepository<UpgradePlanExecutionEntity, UUID> {
    /**
     * Returns all runs recorded for the plan, or an empty list if there are none.
     */
    List<UpgradePlanExecutionEntity> findByPlanId(UUID planId);
    
    List<UpgradePlanExecutionEntity> findByStatus(UpgradePlanExecutionStatus status);
    
    List<UpgradePlanExecutionEntity> findByPlanIdAndStatus(UUID planId, UpgradePlanExecutionStatus status);
    
    /**
     * Sets the status by execution id without loading the entity; it needs the caller's
     * transaction and returns 0 if the id is unknown.
     */
    @Modifying
    @Query("UPDATE UpgradePlanExecutionEntity upe SET upe.status = :status WHERE upe.executionId = :executionId")
    int updateStatus(@Param("executionId") UUID executionId, @Param("status") UpgradePlanExecutionStatus status);
}
