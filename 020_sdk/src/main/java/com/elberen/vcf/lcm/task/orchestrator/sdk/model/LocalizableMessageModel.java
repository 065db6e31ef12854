package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

import lombok.Data;

/**
 * Represents the localizable message model
 */
@Data
public class LocalizableMessageModel {
    /**
     * Lombok generates accessors, equals and hashCode over these three fields.
     */
    private String id;
    private String localizedMessage;
    private String defaultMessage;
}
