/*
 * One step or stage of a task: its status, its input and output maps, its schedule, start, update
 * and end times, and the messages it logged; unknown JSON properties are ignored when it is read.
 */
package com.elberen.vcf.lcm.task.orchestrator.model;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One step (stage) of a task.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskStepModel {

    /**
     * Uses the same names as the API's TaskStageStatus, including SKIPPED, which the mapper test
     * carries across.
     */
    public enum Status {
        PENDING, SCHEDULED, RUNNING, SUCCEEDED, FAILED, CANCELED, SKIPPED
    }

    private String id;
    private String name;
    private String type;
    private MessageDetail description;
    private Status status;
    private Map<String, Object> input;
    private Map<String, Object> output;
    /**
     * The API's TaskStage has no scheduleTime field to receive this value.
     */
    private OffsetDateTime scheduleTime;
    private OffsetDateTime startTime;
    private OffsetDateTime updateTime;
    private OffsetDateTime endTime;
    private List<TaskMessageModel> messages;
}
