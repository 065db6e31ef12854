/*
 * Data holder grouping prechecks under a localized name, with an overall status and start and end
 * times.
 */
package com.elberen.vcf.lcm.task.orchestrator.sdk.model;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.Data;

@Data
public class PrecheckGroupModel {
    private String id;
    private LocalizableMessageModel name;
    private PrecheckStatus status;
    private OffsetDateTime startTime;
    private OffsetDateTime endTime;
    private List<PrecheckModel> prechecks;
}
