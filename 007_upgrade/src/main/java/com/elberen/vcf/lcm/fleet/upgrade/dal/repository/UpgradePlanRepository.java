package com.elberen.vcf.lcm.fleet.upgrade.dal.repository;

import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanEntity;
import com.elberen.vcf.lcm.fleet.upgrade.model.upgradeplan.UpgradePlanStatus;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repository for {@link UpgradePlanEntity} with methods to access features of the store.
 */
@Repository
public interface UpgradePlanRepository extends JpaRepository<UpgradePlanEntity, UUID> {
    /**
     * Unordered, unlike findByStatusIn, which sorts newest first.
     */
    List<UpgradePlanEntity> findByStatus(UpgradePlanStatus status);
    
    boolean existsByIdAndStatus(UUID id, UpgradePlanStatus status);
    
    /**
     * Bulk update that does not touch loaded entities. The returned count is 0 when the plan id
     * does not exist.
     */
    @Modifying
    @Query("UPDATE UpgradePlanEntity up SET up.status = :status WHERE up.id = :id")
    int updateStatus(@Param("id") UUID id, @Param("status") UpgradePlanStatus status);
    
    /**
     * Overwrites the whole spec map, so any keys left out of the argument are dropped.
     */
    @Modifying
    @Query("UPDATE UpgradePlanEntity up SET up.spec = :spec WHERE up.id = :id")
    int updateSpec(@Param("id") UUID id, @Param("spec") Map<String, Object> spec);
    
    /**
     * Finds upgrade plans with any of the specified statuses.
     * Results are ordered by createTime descending (newest first).
     * 
     * @param statuses List of statuses to filter by
     * @return List of upgrade plan entities matching any of the specified statuses
     */
    @org.springframework.data.jpa.repository.Query("SELECT up FROM UpgradePlanEntity up WHERE up.status IN :statuses ORDER BY up.createTime DESC")
    List<UpgradePlanEntity> findByStatusIn(@Param("statuses") List<UpgradePlanStatus> statuses);
}
