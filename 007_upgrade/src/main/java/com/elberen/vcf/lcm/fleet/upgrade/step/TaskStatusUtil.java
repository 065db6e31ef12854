/*
 * Judges groups of orchestrator tasks as completed, failed or in progress, working either from
 * task models or from status names held as strings. A configurable flag decides whether a failed
 * task can count as completed.
 */
package com.elberen.vcf.lcm.fleet.upgrade.step;

import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Various utility methods for tasks.
 */
@Slf4j
@Component
public class TaskStatusUtil {

    /**
     * When true, a FAILED task counts as completed whatever its retriable flag says; defaults to
     * false.
     */
    @Value("${fleet.upgrade.skip.reading.not.retryable.tasks:false}")
    private boolean skipReadingNotRetryableTasks;

    /**
     * @param taskModelMap    - the map of tasks to be checked.
     * @return - true in case every task in the list is completed otherwise false.
     */
    public boolean areAllTasksCompleted(final Map<UUID, TaskModel> taskModelMap) {
        // A null or empty map returns false rather than the true that allMatch would give for no
        // elements.
        if (taskModelMap == null || taskModelMap.isEmpty()) {
            return false;
        }
        log.info("check for tasks {}", taskModelMap);
        return taskModelMap.values().stream().allMatch(
                task -> {
                    if (task == null || task.getStatus() == null) {
                        return false;
                    }
                    TaskModel.Status status = task.getStatus();
                    // CANCELED counts as completed here, while hasAnyTaskFailed treats it as a
                    // failure.
                    if (status == TaskModel.Status.SUCCEEDED || status == TaskModel.Status.CANCELED) {
                        return true;
                    }
                    if (status == TaskModel.Status.FAILED) {
                        // a failed task counts as completed when skipping is enabled or it is not retriable
                        log.info("is skippable {}", skipReadingNotRetryableTasks);
                        if (skipReadingNotRetryableTasks) {
                            return true;
                        }
                        // With the flag off, a failed task counts as completed only if it cannot
                        // be retried; for example SUCCEEDED plus a retriable FAILED gives false.
                        return !task.getRetriable();
                    }

                    // Any other status, such as RUNNING, makes the overall answer false.
                    return false;
                }
        );
    }

    public boolean hasAnyTaskFailed(final Map<UUID, String> taskStatusMap) {
        if (taskStatusMap == null || taskStatusMap.isEmpty()) {
            return false;
        }
        // Compares with enum names by exact string equality, so null values never match.
        return taskStatusMap.values().stream()
                .anyMatch(status -> TaskModel.Status.FAILED.name().equals(status) || 
                        TaskModel.Status.CANCELED.name().equals(status));
    }

    public boolean hasAnyTaskInProgress(final Map<UUID, String> taskStatusMap) {
        if (taskStatusMap == null || taskStatusMap.isEmpty()) {
            return false;
        }
        // Only RUNNING, SCHEDULED and PENDING count; finished or unknown strings do not.
        return taskStatusMap.values().stream()
                .anyMatch(status -> TaskModel.Status.RUNNING.name().equals(status) || 
                        TaskModel.Status.SCHEDULED.name().equals(status) ||
                        TaskModel.Status.PENDING.name().equals(status));
    }

}
