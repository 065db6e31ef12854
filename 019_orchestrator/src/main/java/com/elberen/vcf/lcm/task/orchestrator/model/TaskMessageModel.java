/*
 * Internal form of a step message: its time, the id of its stage, a level and a MessageDetail;
 * unknown JSON properties are ignored when it is read.
 */
package com.elberen.vcf.lcm.task.orchestrator.model;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A message a step logged, with its level and time.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskMessageModel {

    /**
     * Uses the same names as the API's TaskStageMessage.LevelEnum; the mapper test relies on WARN
     * mapping to WARN.
     */
    public enum Level {
        INFO, WARN, ERROR
    }

    private OffsetDateTime timestamp;
    private String stageId;
    private Level level;
    private MessageDetail message;
}
