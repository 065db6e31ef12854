package com.elberen.vcf.lcm.task.orchestrator.repository;

import com.elberen.vcf.lcm.task.orchestrator.repository.entity.TaskMetadataEntity;

import java.util.List;
import java.util.UUID;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Repository for TaskMetadataEntity with complex query capabilities.
 */
@Repository
public interface TaskMetadataRepository extends JpaRepository<TaskMetadataEntity, UUID> {

    /**
     * Find tasks with multiple optional filters.
     *
     * @param type         the task types
     * @param createdBy    the creator
     * @param name         the task name (contains)
     * @param resourceId   the resource ID
     * @param resourceType the resource type
     * @param systemTask   include system tasks
     * @return list of tasks matching the criteria
     */
    @Query("SELECT t FROM TaskMetadataEntity t " +
            "WHERE (:type IS NULL OR t.type IN :type) " +
            "AND (:createdBy IS NULL OR t.createdBy = :createdBy) " +
            "AND (:name IS NULL OR LOWER(t.name) LIKE %:name%) " +
            "AND (:resourceId IS NULL OR t.resourceId = :resourceId) " +
            "AND (:resourceType IS NULL OR t.resourceType = :resourceType) " +
            "AND (:systemTask = true OR t.systemTask = false)")
    List<TaskMetadataEntity> findTasksWithFilters(
            @Param("type") String type,
            @Param("createdBy") String createdBy,
            @Param("name") String name,
            @Param("resourceId") String resourceId,
            @Param("resourceType") String resourceType,
            @Param("systemTask") boolean systemTask);

    /**
     * Find tasks by idempotencyKey and optional cronScheduleExpression.
     * 
     * When cronScheduleExpression is null, it is not used as a filter.
     * When cronScheduleExpression has a value, it must match exactly.
     *
     * @param idempotencyKey The idempotency key
     * @param cronScheduleExpression The cron schedule expression (null to match any value)
     * @return List of matching task entities
     */
    @Query("SELECT t FROM TaskMetadataEntity t " +
           "WHERE t.idempotencyKey = :idempotencyKey " +
           "AND (:cronScheduleExpression IS NULL OR t.cronScheduleExpression = :cronScheduleExpression)")
    List<TaskMetadataEntity> findByIdempotencyKeyAndCronScheduleExpression(
            @Param("idempotencyKey") String idempotencyKey,
            @Param("cronScheduleExpression") String cronScheduleExpression);
}
