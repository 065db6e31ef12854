package com.elberen.vcf.lcm.task.orchestrator.model;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Input of the cron scheduler task: which task to run, with what input, on which schedule, and
 * how long to wait before the first run.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CronSchedulerTaskInput {
    private String targetTaskName;
    private Map<String, Object> targetTaskInput;
    private String cronScheduleExpression;
    /**
     * A primitive long, so an unset value is 0 seconds.
     */
    private long initialWaitTimeSeconds;
}
