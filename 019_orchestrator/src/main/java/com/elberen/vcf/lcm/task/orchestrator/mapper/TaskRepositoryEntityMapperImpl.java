/*
 * Converts stored task metadata entities into TaskModel objects and builds entities from either a
 * StartTaskRequest or a TaskMetadataModel. The parent task id is a UUID on the model and request
 * side and a string on the entity; toEntity writes it with toString and toModel reads it back with
 * UUID.fromString, so the two directions round-trip. Neither toEntity method sets id,
 * orchestratorType or targetSddcServiceId, and the TaskMetadataModel variant also skips name, so
 * those fields must be filled after mapping. All three methods return null for null input.
 */
package com.elberen.vcf.lcm.task.orchestrator.mapper;

import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMetadataModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.repository.entity.TaskMetadataEntity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class TaskRepositoryEntityMapperImpl implements TaskRepositoryEntityMapper {

    @Override
    public TaskModel toModel(TaskMetadataEntity task) {
        if ( task == null ) {
            return null;
        }

        TaskModel.TaskModelBuilder<?, ?> taskModel = TaskModel.builder();

        // A null parent id leaves parentTaskId unset, while a stored string that is not a valid
        // UUID makes UUID.fromString throw IllegalArgumentException and the whole conversion
        // fails.
        if ( task.getParentTaskId() != null ) {
            taskModel.parentTaskId( UUID.fromString( task.getParentTaskId() ) );
        }
        taskModel.type( task.getType() );
        taskModel.resourceId( task.getResourceId() );
        taskModel.resourceType( task.getResourceType() );
        taskModel.correlationId( task.getCorrelationId() );
        taskModel.idempotencyKey( task.getIdempotencyKey() );
        // systemTask is a primitive boolean, so it is always copied with no null check, unlike the
        // object fields around it.
        taskModel.systemTask( task.isSystemTask() );
        taskModel.id( task.getId() );
        taskModel.name( task.getName() );
        taskModel.createdBy( task.getCreatedBy() );
        Map<String, Object> map = task.getAdditionalDetails();
        // additionalDetails is copied into a new LinkedHashMap, so changing keys on the model does
        // not change the entity's map, although the values themselves are shared.
        if ( map != null ) {
            taskModel.additionalDetails( new LinkedHashMap<>( map ) );
        }
        // toModel copies targetSddcServiceId from the entity, but neither toEntity method ever
        // sets it, so it is only present here if something else stored it on the entity.
        taskModel.targetSddcServiceId( task.getTargetSddcServiceId() );
        taskModel.cronScheduleExpression( task.getCronScheduleExpression() );
        taskModel.serviceIdentifier( task.getServiceIdentifier() );

        return taskModel.build();
    }

    @Override
    public TaskMetadataEntity toEntity(StartTaskRequest startTaskRequest) {
        if ( startTaskRequest == null ) {
            return null;
        }

        TaskMetadataEntity.TaskMetadataEntityBuilder taskMetadataEntity = TaskMetadataEntity.builder();

        taskMetadataEntity.createdBy( startTaskRequest.getCreatedBy() );
        taskMetadataEntity.type( startTaskRequest.getType() );
        // Only this variant copies name; the TaskMetadataModel variant below leaves it unset.
        taskMetadataEntity.name( startTaskRequest.getName() );
        taskMetadataEntity.resourceType( startTaskRequest.getResourceType() );
        taskMetadataEntity.resourceId( startTaskRequest.getResourceId() );
        taskMetadataEntity.correlationId( startTaskRequest.getCorrelationId() );
        // The UUID is stored as its canonical string, which is the form toModel expects when it
        // parses the value back.
        if ( startTaskRequest.getParentTaskId() != null ) {
            taskMetadataEntity.parentTaskId( startTaskRequest.getParentTaskId().toString() );
        }
        taskMetadataEntity.idempotencyKey( startTaskRequest.getIdempotencyKey() );
        taskMetadataEntity.systemTask( startTaskRequest.isSystemTask() );
        Map<String, Object> map = startTaskRequest.getAdditionalDetails();
        if ( map != null ) {
            taskMetadataEntity.additionalDetails( new LinkedHashMap<>( map ) );
        }

        return taskMetadataEntity.build();
    }

    @Override
    public TaskMetadataEntity toEntity(TaskMetadataModel taskMetadata) {
        if ( taskMetadata == null ) {
            return null;
        }

        // Built like the StartTaskRequest variant except that name is not copied, so an entity
        // from this method has no name unless one is set afterwards.
        TaskMetadataEntity.TaskMetadataEntityBuilder taskMetadataEntity = TaskMetadataEntity.builder();

        taskMetadataEntity.createdBy( taskMetadata.getCreatedBy() );
        taskMetadataEntity.type( taskMetadata.getType() );
        taskMetadataEntity.resourceType( taskMetadata.getResourceType() );
        taskMetadataEntity.resourceId( taskMetadata.getResourceId() );
        taskMetadataEntity.correlationId( taskMetadata.getCorrelationId() );
        if ( taskMetadata.getParentTaskId() != null ) {
            taskMetadataEntity.parentTaskId( taskMetadata.getParentTaskId().toString() );
        }
        taskMetadataEntity.idempotencyKey( taskMetadata.getIdempotencyKey() );
        taskMetadataEntity.systemTask( taskMetadata.isSystemTask() );
        // As in the other variant, a null map leaves additionalDetails unset rather than empty.
        Map<String, Object> map = taskMetadata.getAdditionalDetails();
        if ( map != null ) {
            taskMetadataEntity.additionalDetails( new LinkedHashMap<>( map ) );
        }

        return taskMetadataEntity.build();
    }
}
