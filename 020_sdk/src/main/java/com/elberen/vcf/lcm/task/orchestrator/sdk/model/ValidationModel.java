package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

import lombok.Data;

/**
 * One failed validation; severity and error code are kept as the names the producer sent.
 */
@Data
public class ValidationModel {
    /**
     * Plain strings, so unfamiliar severities or codes never fail parsing.
     */
    private String severity;
    private String errorCode;
    private LocalizableMessageModel message;
}
