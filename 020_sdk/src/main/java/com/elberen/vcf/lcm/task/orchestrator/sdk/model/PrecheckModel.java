/*
 * Data holder for one precheck: id, localized name, status and at most one issue.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

import lombok.Data;

@Data
public class PrecheckModel {
    private String id;
    private LocalizableMessageModel name;
    private PrecheckStatus status;
    private PrecheckIssueModel issue;
}
