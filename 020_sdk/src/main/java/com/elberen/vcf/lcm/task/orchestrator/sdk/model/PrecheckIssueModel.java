/*
 * Data holder for one precheck finding, classed as error, warning or skipped, with a message and a
 * resolution.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

import lombok.Data;

@Data
public class PrecheckIssueModel {

    public enum Type {
        ERROR, WARN, SKIPPED
    }

    private String id;
    private Type type;
    private LocalizableMessageModel message;
    private LocalizableMessageModel resolution;
}
