package com.elberen.vcf.lcm.task.orchestrator;

import com.elberen.vcf.lcm.task.orchestrator.model.OrchestratorType;
import com.elberen.vcf.lcm.task.orchestrator.model.PageOfTaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceApiRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMetadataModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import java.time.OffsetDateTime;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * A service for managing tasks in the task orchestrator.
 */
public interface TaskService {
    /**
     * Get the orchestrator type by this task service
     *
     * @return {@code OrchestratorType}
     */
    OrchestratorType getTaskOrchestratorType();

    /**
     * Register task definition
     *
     * @param taskDefinitionJson Task definition
     */
    void registerTaskDefinition(String taskDefinitionJson);

    /**
     * Register step definition
     *
     * @param stepDefinitionJson Step definition.
     */
    void registerStepDefinition(String stepDefinitionJson);

    /**
     * Start a task
     *
     * @param startTaskRequest Task creation request data.
     * @return {@code TaskModel } Newly created task DTO
     */
    TaskModel startTask(StartTaskRequest startTaskRequest);

    /**
     * Start (core) cron scheduler task for repeated scheduling of another task.
     * The schedule cron expression is used to create the core task, but also
     * its initial wait time. In this mode, the first target task will be scheduled
     * only at the first valid occurrence going forward, and not right away.
     *
     * @param startTaskRequest       Original task creation request
     * @param scheduleCronExpression Cron expression for scheduling
     * @return TaskModel Created System Cron Task DTO
     */
    TaskModel scheduleTask(String scheduleCronExpression, StartTaskRequest startTaskRequest);

    /**
     * Start (core) cron scheduler task for repeated scheduling of another task.
     * The schedule cron expression is used to create the core task, but also
     * its initial wait time.
     *
     * @param scheduleCronExpression Cron expression for scheduling
     * @param startTaskRequest       Original task creation request
     * @param noInitialDelay         If true, start first execution immediately; if false, wait for next scheduled time
     * @return TaskModel Created System Cron Task DTO
     */
    TaskModel scheduleTask(String scheduleCronExpression, StartTaskRequest startTaskRequest, boolean noInitialDelay);

    /**
     * Start a task manager task for an SDDC service
     *
     * @param serviceIdentifier       SDDC service identifier
     * @param sddcServiceTaskRequest  Task creation request data
     * @param sddcServiceTaskMetadata The updated task metadata
     * @return {@code TaskModel} Newly created task DTO
     */
    TaskModel createTaskForSddcService(String serviceIdentifier, SddcServiceTaskRequest sddcServiceTaskRequest, TaskMetadataModel sddcServiceTaskMetadata);

    /**
     * Start a task manager task for an SDDC service
     *
     * @param serviceIdentifier        SDDC service identifier
     * @param sddcServiceApiRequest    Messaged based task creation request data
     * @param sddcServiceTaskMetadata  The updated task metadata
     * @return {@code TaskModel} Newly created task DTO
     */
    TaskModel createApiRequestForSddcService(String serviceIdentifier, SddcServiceApiRequest sddcServiceApiRequest, TaskMetadataModel sddcServiceTaskMetadata);

    /**
     * Gets the task record along with its opted details
     *
     * @param taskId             Task ID
     * @param includeTaskDetails Flag whether to include task details
     * @return {@code TaskModel} The requested task DTO
     */
    TaskModel getTask(UUID taskId, boolean includeTaskDetails);

    /**
     * Fetch the tasks matching the filter criteria
     *
     * @param name              Task name to filter the task records.
     * @param type              Task type to filter the task records.
     * @param status            Task status to filter the task records.
     * @param serviceIdentifier Service identifier to filter the task records.
     * @param createdBy         Created by name to filter the task records.
     * @param createdFrom       Created From to filter the task records.
     * @param createdTo         Created To to filter the task records.
     * @param startedFrom       Started From to filter the task records.
     * @param startedTo         Started To to filter the task records.
     * @param updatedFrom       Updated From to filter the task records.
     * @param updatedTo         Updated To to filter the task records.
     * @param sortBy            Field to sort by (id, createdAt, updatedAt, name, etc.)
     * @param sortOrder         Sort order (ASC/DESC)
     * @param includeTaskDetails Flag whether to include task details
     * @param page              Page of records for the filter.
     * @param size              Page size for fetching tasks
     * @return {@code PageOfTaskModel} Page of task DTOs
     */
    PageOfTaskModel getTasks(String name, String type, String status, String serviceIdentifier,
                             String createdBy, OffsetDateTime createdFrom, OffsetDateTime createdTo,
                             OffsetDateTime updatedFrom, OffsetDateTime updatedTo,
                             OffsetDateTime startedFrom, OffsetDateTime startedTo,
                             String sortBy, String sortOrder,
                             boolean includeTaskDetails, Integer page, Integer size);

    /**
     * Fetch the tasks based on the filter criteria
     *
     * @param name              Task name to filter the task records.
     * @param type              Task type to filter the task records.
     * @param status            Task status to filter the task records.
     * @param serviceIdentifier Service identifier to filter the task records.
     * @param createdBy         Created by name to filter the task records.
     * @param createdFrom       Created From to filter the task records.
     * @param createdTo         Created To to filter the task records.
     * @param startedFrom       Started From to filter the task records.
     * @param startedTo         Started To to filter the task records.
     * @param updatedFrom       Updated From to filter the task records.
     * @param updatedTo         Updated To to filter the task records.
     * @param sortBy            Field to sort by (id, createdAt, updatedAt, name, etc.)
     * @param sortOrder         Sort order (ASC/DESC)
     * @param includeTaskDetails Flag whether to include task details
     * @return {@code  List<TaskModel>} List of task DTOs
     */
    List<TaskModel> getFilteredTasks(String name, String type, String status, String serviceIdentifier,
                                     String createdBy, OffsetDateTime createdFrom, OffsetDateTime createdTo,
                                     OffsetDateTime updatedFrom, OffsetDateTime updatedTo,
                                     OffsetDateTime startedFrom, OffsetDateTime startedTo,
                                     String sortBy, String sortOrder, boolean includeTaskDetails);

    /**
     * Retries a task
     *
     * @param taskId Task ID
     * @return {@code TaskModel} Retried task DTO
     */
    TaskModel retryTask(UUID taskId);

    /**
     * Cancels a task
     *
     * @param taskId Task ID
     * @return {@code TaskModel} Task canceled task DTO
     */
    TaskModel cancelTask(UUID taskId);

    /**
     * Mark a task as non-retryable
     *
     * @param taskId Task ID
     * @return {@code TaskModel} Updated task DTO
     */
    TaskModel markTaskAsNotRetryable(UUID taskId);

    /**
     * Get authenticated subject value
     *
     * @param isServiceAccount Flag to indicate whether subject is service account or not.
     * @param jwtToken JWT Token to get authenticated subject
     * @return {@code String} Authenticated subject value
     */
    String getAuthenticatedInitiator(boolean isServiceAccount, String jwtToken);

    /**
     * Delete multiple tasks by IDs
     *
     * @param taskIds Set of task IDs to delete
     */
    void deleteTasks(Set<UUID> taskIds);
}
