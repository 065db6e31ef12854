package com.elberen.vcf.lcm.task.orchestrator.mapper;

import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMetadataModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.repository.entity.TaskMetadataEntity;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.ReportingPolicy;
import org.mapstruct.factory.Mappers;

/**
 * MapStruct mapper for converting between TaskMetadataEntity and TaskModel.
 * Used primarily by the repository layer for database operations.
 */
@Mapper(unmappedTargetPolicy = ReportingPolicy.IGNORE)
public interface TaskRepositoryEntityMapper {

    /**
     * Instance built by MapStruct for callers outside dependency injection.
     */
    TaskRepositoryEntityMapper INSTANCE = Mappers.getMapper(TaskRepositoryEntityMapper.class);

    /**
     * Converts a TaskMetadataEntity to TaskModel (without subtasks).
     *
     * @param task the task metadata entity
     * @return task model
     */
    TaskModel toModel(TaskMetadataEntity task);

    /**
     * Converts StartTaskRequest to TaskMetadataEntity for database storage.
     *
     * @param startTaskRequest the start task request
     * @return task metadata entity
     */
    @Mappings({
            // Identifier, orchestrator type and target service are left unset so the caller or
            // store must supply them.
            @Mapping(target = "id", ignore = true),
            @Mapping(target = "orchestratorType", ignore = true),
            @Mapping(target = "targetSddcServiceId", ignore = true)
    })
    TaskMetadataEntity toEntity(StartTaskRequest startTaskRequest);

    /**
     * Converts TaskMetadataModel to TaskMetadataEntity for database storage.
     *
     * @param taskMetadata the task metadata model to convert
     * @return task metadata entity
     */
    @Mappings({
            // Name is ignored as well, so entities built from metadata have no name unless set
            // afterwards.
            @Mapping(target = "id", ignore = true),
            @Mapping(target = "name", ignore = true),
            @Mapping(target = "targetSddcServiceId", ignore = true),
            @Mapping(target = "orchestratorType", ignore = true)
    })
    TaskMetadataEntity toEntity(TaskMetadataModel taskMetadata);

}
