package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Error body returned by a service: the message, its resolution and a reference id.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorResponseModel {
    /**
     * Unknown fields in an error body are ignored rather than failing the parse.
     */
    private LocalizableMessageModel message;
    private LocalizableMessageModel resolution;
    private String referenceId;
}
