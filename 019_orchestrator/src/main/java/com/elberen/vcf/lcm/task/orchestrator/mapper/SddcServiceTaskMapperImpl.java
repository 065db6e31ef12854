/*
 * Copies fields between Conductor's Task and TaskResult types and the external SddcServiceTask and
 * its update request. The two id fields swap roles across the boundary: the Conductor workflow
 * instance id becomes the external taskId and the Conductor task id becomes stepId, and
 * toConductorTaskResult reverses that pairing. Each method returns null for null input, and each
 * map is copied into a new LinkedHashMap, so adding or removing entries afterwards does not affect
 * the source.
 */
package com.elberen.vcf.lcm.task.orchestrator.mapper;

import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTask;
import com.elberen.vcf.lcm.internal.api.v1.model.SddcServiceTaskUpdateRequest;
import com.netflix.conductor.common.metadata.tasks.Task;
import com.netflix.conductor.common.metadata.tasks.TaskResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SddcServiceTaskMapperImpl implements SddcServiceTaskMapper {

    @Override
    public SddcServiceTask toSddcServiceTask(Task conductorTask) {
        if ( conductorTask == null ) {
            return null;
        }

        SddcServiceTask.Builder sddcServiceTask = SddcServiceTask.builder();

        // The external taskId is the workflow instance id, not the Conductor task id, which is
        // carried as stepId on the next assignment.
        sddcServiceTask.taskId( conductorTask.getWorkflowInstanceId() );



        sddcServiceTask.stepId( conductorTask.getTaskId() );

        Map<String, Object> map = conductorTask.getInputData();
        // A null input map leaves input unset rather than setting an empty map.
        if ( map != null ) {
            sddcServiceTask.input( new LinkedHashMap<>( map ) );
        }
        Map<String, Object> map1 = conductorTask.getOutputData();
        if ( map1 != null ) {
            sddcServiceTask.output( new LinkedHashMap<>( map1 ) );
        }
        // The status is exposed as the enum constant's name, so COMPLETED becomes the string
        // "COMPLETED".
        if ( conductorTask.getStatus() != null ) {
            sddcServiceTask.status( conductorTask.getStatus().name() );
        }

        return sddcServiceTask.build();
    }

    @Override
    public List<SddcServiceTask> toSddcServiceTasks(List<Task> conductorTasks) {
        if ( conductorTasks == null ) {
            return null;
        }

        // A null element maps to a null entry, because toSddcServiceTask returns null for it, so
        // the result has the same size and order as the input.
        List<SddcServiceTask> list = new ArrayList<SddcServiceTask>( conductorTasks.size() );
        for ( Task task : conductorTasks ) {
            list.add( toSddcServiceTask( task ) );
        }

        return list;
    }

    @Override
    public TaskResult toConductorTaskResult(SddcServiceTaskUpdateRequest sddcServiceTaskUpdateRequest) {
        if ( sddcServiceTaskUpdateRequest == null ) {
            return null;
        }

        TaskResult taskResult = new TaskResult();

        // The request's taskId and stepId go back to workflowInstanceId and taskId, mirroring
        // toSddcServiceTask.
        taskResult.setWorkflowInstanceId(  sddcServiceTaskUpdateRequest.getTaskId() );

        taskResult.setTaskId(  sddcServiceTaskUpdateRequest.getStepId() );

        Map<String, Object> map = sddcServiceTaskUpdateRequest.getOutput();
        if ( map != null ) {
            taskResult.setOutputData( new LinkedHashMap<>( map ) );
        }
        taskResult.setReasonForIncompletion( sddcServiceTaskUpdateRequest.getReasonForIncompletion() );
        if ( sddcServiceTaskUpdateRequest.getCallbackAfterSeconds() != null ) {
            taskResult.setCallbackAfterSeconds( sddcServiceTaskUpdateRequest.getCallbackAfterSeconds().intValue() );
        }
        if ( sddcServiceTaskUpdateRequest.getStatus() != null ) {
            // Enum.valueOf needs the exact constant name, so "COMPLETED" works but "completed"
            // throws IllegalArgumentException; a null status skips the conversion and leaves the
            // result's status as it is.
            taskResult.setStatus( Enum.valueOf( TaskResult.Status.class, sddcServiceTaskUpdateRequest.getStatus() ) );
        }

        return taskResult;
    }
}
