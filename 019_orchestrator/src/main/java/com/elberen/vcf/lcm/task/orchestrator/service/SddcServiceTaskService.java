package com.elberen.vcf.lcm.task.orchestrator.service;

import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTaskUpdateRequest;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTaskUpdateResponse;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTasks;
import com.elberen.vcf.lcm.task.orchestrator.model.SddcServiceTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMetadataModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import org.springframework.validation.annotation.Validated;

/**
 * Service interface for SDDC service operations on task metadata.
 * Provides validated operations for SDDC services to interact with task orchestration.
 */
@Validated
public interface SddcServiceTaskService {

    /**
     * Creates a single task with validation.
     *
     * @param serviceIdentifier The service identifier
     * @param request The SDDC service task request containing task details
     * @param taskMetadata The task metadata fields
     * @return The created task
     */
    public TaskModel createSddcServiceTask(@NotBlank String serviceIdentifier,
                                      @NotNull SddcServiceTaskRequest request,
                                      TaskMetadataModel taskMetadata);



    /**
     * Get task with metadata if requested.
     *
     * @param taskId The task ID
     * @param includeMetadata Whether to include task metadata
     * @return The task (with or without metadata)
     */
    public TaskModel getSddcServiceTask(@NotNull UUID taskId, boolean includeMetadata);

    /**
     * Get tasks by service identifier, paged by a cursor.
     *
     * @param serviceIdentifier The service identifier
     * @param cursor A cursor to the last item of the previous results
     * @param limit A limit to the number of items to be returned
     * @return List of tasks matching the criteria
     */
    public SddcServiceTasks pollForSddcServiceTasks(@NotBlank String serviceIdentifier,
                                                   String cursor,
                                                   @Min(1) Integer limit);


    /**
     * Updates multiple tasks.
     *
     * @param request The batch update containing tasks to update
     * @return SddcServiceTaskUpdateResponse with updated and failed tasks details
     */
    public SddcServiceTaskUpdateResponse updateSddcServiceTask(@NotNull SddcServiceTaskUpdateRequest request);

    /**
     * Retries a task by its ID.
     *
     * @param taskId The ID of the task to retry
     * @return The updated task
     */
    public TaskModel retrySddcServiceTask(UUID taskId);
}
