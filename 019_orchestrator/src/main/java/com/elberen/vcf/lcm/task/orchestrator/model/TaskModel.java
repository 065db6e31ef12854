/*
 * Internal view of a task, extending the caller's metadata with workflow state: status, input and
 * output, times, steps, stages, sub-tasks and messages. Retry and cancel eligibility both come
 * from the status through RETRIABLE_STATES and CANCELLABLE_STATES. getRetriable also honours an
 * explicitly set value and the notRetryable detail. Because Jackson serializes through
 * getRetriable, the JSON carries the computed flag; isCancellable and isActive are left out of the
 * JSON.
 */
package com.elberen.vcf.lcm.task.orchestrator.model;

import com.elberen.vcf.common.i18n.model.MessageDetail;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskResultModel;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * A task as the orchestrator reports it: its metadata joined with the state of its workflow.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskModel extends TaskMetadataModel {

    public enum Status {
        PENDING, SCHEDULED, RUNNING, SUCCEEDED, FAILED, CANCELED
    }

    /**
     * FAILED is the only status that makes getRetriable return true by default.
     */
    public static final Set<Status> RETRIABLE_STATES = Set.of(Status.FAILED);
    public static final Set<Status> CANCELLABLE_STATES = Set.of(Status.PENDING, Status.SCHEDULED, Status.RUNNING);
    /**
     * Key in additionalDetails; only a Boolean TRUE stored under it blocks retry, so a string
     * "true" does not.
     */
    public static final String NOT_RETRYABLE_KEY = "notRetryable";

    private UUID id;
    private String name;
    private MessageDetail description;
    private Status status;
    private String serviceIdentifier;
    private String targetSddcServiceId;
    private String cronScheduleExpression;
    private String updatedBy;
    private Map<String, Object> input;
    private Map<String, Object> output;
    private TaskResultModel result;
    private OffsetDateTime createTime;
    private OffsetDateTime startTime;
    private OffsetDateTime updateTime;
    private OffsetDateTime endTime;
    private List<TaskStepModel> steps;
    private List<TaskStepModel> stages;
    private List<TaskModel> subTasks;
    private List<TaskMessageModel> messages;
    /**
     * Null means the flag is derived; see getRetriable.
     */
    private Boolean retriable;

    /**
     * An explicitly set value wins; otherwise a task is retriable in a retriable state unless it
     * was marked not retryable.
     */
    public Boolean getRetriable() {
        // An explicitly set value wins, even false on a FAILED task, and skips both checks below.
        if (retriable != null) {
            return retriable;
        }
        // When the details are null, or notRetryable holds anything but Boolean TRUE, the code
        // falls through to the status check.
        if (getAdditionalDetails() != null && Boolean.TRUE.equals(getAdditionalDetails().get(NOT_RETRYABLE_KEY))) {
            return false;
        }
        // For example, FAILED with no flag gives true, while RUNNING or a null status gives false.
        return status != null && RETRIABLE_STATES.contains(status);
    }

    @JsonIgnore
    public boolean isCancellable() {
        return status != null && CANCELLABLE_STATES.contains(status);
    }

    /** Not yet ended. */
    @JsonIgnore
    public boolean isActive() {
        // Uses the same state set as isCancellable, so a task is active exactly when it is
        // cancellable.
        return status != null && CANCELLABLE_STATES.contains(status);
    }
}
