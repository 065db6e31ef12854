package com.elberen.vcf.lcm.task.orchestrator.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * What the caller records about a task besides its workflow: type, the resource it acts on,
 * lineage, initiator and free-form details.
 */
@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskMetadataModel {
    private String type;
    private String resourceType;
    private String resourceId;
    private String correlationId;
    /**
     * A UUID here, but the API Task carries parentTaskId as a String.
     */
    private UUID parentTaskId;
    private String idempotencyKey;
    /**
     * A primitive boolean, so it is false when unset or absent from the JSON.
     */
    private boolean systemTask;
    private String createdBy;
    private Map<String, Object> additionalDetails;
}
