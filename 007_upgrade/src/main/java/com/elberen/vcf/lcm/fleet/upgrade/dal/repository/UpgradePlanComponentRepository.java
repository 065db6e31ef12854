/*
 * Keeps the components of each upgrade plan under an embedded id that holds planId and
 * componentId, with their eligibility status, component type, desired version, upgrade
 * dependencies and a JSONB user input spec. Derived finders and exists checks select by plan,
 * component, status or type. findByPlanIdWithFilters narrows a plan's components by optional
 * status and version sets. Single-field changes go through @Modifying updates that return the
 * affected row count, and the user input spec is written by a native SQL update that flushes
 * before it runs and clears the persistence context after.
 */
package com.elberen.vcf.lcm.fleet.upgrade.dal.repository;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanComponentEntity;
import com.elberen.vcf.lcm.fleet.upgrade.dal.repository.entity.UpgradePlanComponentId;
import com.elberen.vcf.lcm.fleet.upgrade.model.component.ComponentEligibilityStatus;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repository for {@link UpgradePlanComponentEntity} with methods to access features of the store.
 */
@Repository
public interface UpgradePlanComponentRepository extends JpaRepository<UpgradePlanComponentEntity, UpgradePlanComponentId> {
    /**
     * Returns every component of the plan, or an empty list if it has none.
     */
    List<UpgradePlanComponentEntity> findById_PlanId(UUID planId);
    
    List<UpgradePlanComponentEntity> findById_ComponentId(UUID componentId);
    
    Optional<UpgradePlanComponentEntity> findById_PlanIdAndId_ComponentId(UUID planId, UUID componentId);
    
    List<UpgradePlanComponentEntity> findById_PlanIdAndEligibilityStatus(UUID planId, ComponentEligibilityStatus eligibilityStatus);
    
    boolean existsById_PlanIdAndId_ComponentId(UUID planId, UUID componentId);
    
    /**
     * True when the plan has at least one component row.
     */
    boolean existsById_PlanId(UUID planId);
    
    List<UpgradePlanComponentEntity> findByEligibilityStatus(ComponentEligibilityStatus eligibilityStatus);
    
    List<UpgradePlanComponentEntity> findById_PlanIdAndComponentType(UUID planId, ComponentType componentType);
    
    /**
     * Like the other bulk updates here, this skips entities already loaded, so an entity read
     * earlier in the same persistence context keeps the old status until it is reloaded; 0 means
     * no such plan component.
     */
    @Modifying
    @Query("UPDATE UpgradePlanComponentEntity upc SET upc.eligibilityStatus = :eligibilityStatus WHERE upc.id.planId = :planId AND upc.id.componentId = :componentId")
    int updateEligibilityStatus(@Param("planId") UUID planId, @Param("componentId") UUID componentId, @Param("eligibilityStatus") ComponentEligibilityStatus eligibilityStatus);
    
    @Modifying
    @Query("UPDATE UpgradePlanComponentEntity upc SET upc.upgradeDependencies = :upgradeDependencies WHERE upc.id.planId = :planId AND upc.id.componentId = :componentId")
    int updateUpgradeDependencies(@Param("planId") UUID planId, @Param("componentId") UUID componentId, @Param("upgradeDependencies") List<UUID> upgradeDependencies);
    
    @Modifying
    @Query("UPDATE UpgradePlanComponentEntity upc SET upc.desiredVersion = :desiredVersion WHERE upc.id.planId = :planId AND upc.id.componentId = :componentId")
    int updateDesiredVersion(@Param("planId") UUID planId, @Param("componentId") UUID componentId, @Param("desiredVersion") String desiredVersion);
    
    /**
     * Finds components by planId with optional filters for eligibility status and desired version.
     * When filters are provided, only returns components matching ALL provided filters.
     * 
     * @param planId the plan ID
     * @param statusFilter optional set of eligibility statuses to filter by (null = no filter)
     * @param targetVersionFilter optional set of desired versions to filter by (null = no filter)
     * @return list of upgrade plan component entities matching all filters
     */
    @Query("SELECT upc FROM UpgradePlanComponentEntity upc WHERE upc.id.planId = :planId " +
           "AND (:statusFilter IS NULL OR upc.eligibilityStatus IN :statusFilter) " +
           "AND (:targetVersionFilter IS NULL OR upc.desiredVersion IN :targetVersionFilter)")
    List<UpgradePlanComponentEntity> findByPlanIdWithFilters(
            @Param("planId") UUID planId,
            @Param("statusFilter") Set<ComponentEligibilityStatus> statusFilter,
            @Param("targetVersionFilter") Set<String> targetVersionFilter);
    
    /**
     * JPQL bulk delete: the row is removed without loading the entity, so no entity lifecycle
     * callbacks run; returns the number of rows removed, 0 if none.
     */
    @Modifying
    @Query("DELETE FROM UpgradePlanComponentEntity upc WHERE upc.id.planId = :planId AND upc.id.componentId = :componentId")
    int deleteById_PlanIdAndId_ComponentId(@Param("planId") UUID planId, @Param("componentId") UUID componentId);
    
    /**
     * Native SQL is used because the string is cast to JSONB in the database, so it must hold
     * valid JSON text. Flushing first writes pending entity changes before the update, and
     * clearing afterwards detaches loaded entities so the next read sees the new spec.
     */
    @Modifying(clearAutomatically = true, flushAutomatically = true)
    @org.springframework.data.jpa.repository.Query(
        value = "UPDATE upgrade_plan_component SET user_input_spec = CAST(:userInputSpec AS JSONB) WHERE plan_id = :planId AND component_id = :componentId",
        nativeQuery = true
    )
    int updateUserInputSpec(
        @Param("planId") UUID planId, 
        @Param("componentId") UUID componentId, 
        @Param("userInputSpec") String userInputSpec
    );
}
