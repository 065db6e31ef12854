/*
 * Data holder pairing a localized description with a report URL.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

import lombok.Data;

@Data
public class PrecheckReportModel {
    private LocalizableMessageModel description;
    private String reportUrl;
}
