/*
 * A JPA row in task_metadata for a task, keyed by its workflow's UUID; it records the orchestrator
 * and service that own the task, the target service, its schedule, the resource it acts on, its
 * lineage and free-form details.
 */
package com.elberen.vcf.lcm.task.orchestrator.repository.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.JdbcTypeCode;
import org.hibernate.type.SqlTypes;

/**
 * Metadata of every task the orchestrator started; its id is the id of the task's workflow.
 */
@Entity
@Table(name = "task_metadata")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TaskMetadataEntity {
    @Id
    private UUID id;
    private String name;
    private String type;
    /**
     * A plain String rather than the OrchestratorType enum, so the column holds the name as text.
     */
    private String orchestratorType;
    private String serviceIdentifier;
    private String targetSddcServiceId;
    private String cronScheduleExpression;
    private String createdBy;
    private String resourceType;
    private String resourceId;
    private String correlationId;
    /**
     * Stored as a String, while TaskMetadataModel holds parentTaskId as a UUID.
     */
    private String parentTaskId;
    private String idempotencyKey;
    /**
     * A primitive, so a row built without this value is not a system task.
     */
    private boolean systemTask;
    /**
     * Hibernate writes the map as JSON into a PostgreSQL jsonb column and reads it back into a
     * map.
     */
    @JdbcTypeCode(SqlTypes.JSON)
    @Column(columnDefinition = "jsonb")
    private Map<String, Object> additionalDetails;
}
