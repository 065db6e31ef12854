package com.elberen.vcf.lcm.task.orchestrator.mapper;

import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTask;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTaskUpdateRequest;
import com.netflix.conductor.common.metadata.tasks.Task;
import com.netflix.conductor.common.metadata.tasks.TaskResult;

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

/**
 * MapStruct mapper for converting between Conductor Task and SddcServiceTask.
 * Used for external API responses and requests.
 */
@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface SddcServiceTaskMapper {

    /**
     * Instance built by MapStruct for callers outside dependency injection.
     */
    SddcServiceTaskMapper INSTANCE = Mappers.getMapper(SddcServiceTaskMapper.class);

    /**
     * Converts a Conductor Task to SddcServiceTask for external API responses.
     *
     * @param conductorTask the Conductor task to convert
     * @return SddcServiceTask for external API response
     */
    @Mappings({
        // Identifiers swap names: the workflow instance ID becomes the external task ID, and the
        // Conductor task ID becomes the step ID.
        @Mapping(source = "workflowInstanceId", target = "taskId"),
        @Mapping(source = "taskId", target = "stepId"),
        @Mapping(source = "inputData", target = "input"),
        @Mapping(source = "outputData", target = "output")
    })
    SddcServiceTask toSddcServiceTask(Task conductorTask);

    /**
     * Converts a list of Conductor Tasks to SddcServiceTasks.
     *
     * @param conductorTasks list of Conductor tasks to convert
     * @return list of SddcServiceTasks
     */
    List<SddcServiceTask> toSddcServiceTasks(List<Task> conductorTasks);

    /**
     * Converts SddcServiceTaskUpdateRequest to Conductor TaskResult.
     *
     * @param sddcServiceTaskUpdateRequest the update request
     * @return Conductor TaskResult
     */
    @Mappings({
            // Reverses the response mapping, so a taskId and stepId from a response round-trip to
            // the same Conductor task.
            @Mapping(source = "taskId", target = "workflowInstanceId"),
            @Mapping(source = "stepId", target = "taskId"),
            @Mapping(source = "output", target = "outputData")
    })
    TaskResult toConductorTaskResult(SddcServiceTaskUpdateRequest sddcServiceTaskUpdateRequest);

}
