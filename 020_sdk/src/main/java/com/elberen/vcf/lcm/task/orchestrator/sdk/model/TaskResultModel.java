/*
 * Abstract base of task results, which Jackson reads and writes polymorphically.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.Data;

/**
 * Result a task reports in its output under "result"; the concrete kind is named by "type".
 */
@Data
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonSubTypes({
        // With EXISTING_PROPERTY and visible set, Jackson picks the subclass from the "type" value
        // and also fills the type field, and when writing it uses that field as the "type"
        // property.
        @JsonSubTypes.Type(value = PrecheckResultModel.class, name = "PRECHECK"),
        @JsonSubTypes.Type(value = OpsLogsUpgradeResultModel.class, name = "OPS_LOGS_UPGRADE"),
        @JsonSubTypes.Type(value = ValidationResultModel.class, name = "VALIDATION")
})
public abstract class TaskResultModel {

    public enum Type {
        PRECHECK, OPS_LOGS_UPGRADE, VALIDATION
    }

    private Type type;

    // Subclasses pass their own constant here.
    protected TaskResultModel(Type type) {
        this.type = type;
    }
}
