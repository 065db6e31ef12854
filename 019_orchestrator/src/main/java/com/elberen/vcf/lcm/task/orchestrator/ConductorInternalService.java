/*
 * Looks up a workflow by id on behalf of a named service. It reads from that service's schema
 * through the multi-schema DAO when three things hold: the service differs from this one's
 * identifier, the DAO bean exists, and cross-service operation is enabled. Otherwise it asks the
 * local Conductor workflow service. Either path reports a missing workflow as
 * EntityNotFoundException.
 */
package com.elberen.vcf.lcm.task.orchestrator;

import com.elberen.vcf.common.exception.EntityNotFoundException;
import com.elberen.vcf.lcm.task.orchestrator.config.TaskOrchestratorProperties;
import com.elberen.vcf.lcm.task.orchestrator.dao.MultiSchemaExecutionDAO;
import com.netflix.conductor.common.run.Workflow;
import com.netflix.conductor.core.exception.NotFoundException;
import com.netflix.conductor.model.WorkflowModel;
import com.netflix.conductor.service.WorkflowService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConductorInternalService {
    private final MultiSchemaExecutionDAO multiSchemaExecutionDAO;
    private final TaskOrchestratorProperties taskOrchestratorProperties;
    private final WorkflowService workflowService;

    public ConductorInternalService(@Autowired(required = false) MultiSchemaExecutionDAO multiSchemaExecutionDAO, TaskOrchestratorProperties taskOrchestratorProperties, WorkflowService workflowService) {
        this.multiSchemaExecutionDAO = multiSchemaExecutionDAO;
        this.taskOrchestratorProperties = taskOrchestratorProperties;
        this.workflowService = workflowService;
    }

    public Workflow getWorkflowByIdForService(String service, String workflowId, boolean includeTasks) {
        // For example, a request naming this service's own identifier always goes to the local
        // lookup, even with cross-service operation enabled.
        if (!taskOrchestratorProperties.getServiceIdentifier().equals(service) && multiSchemaExecutionDAO != null && taskOrchestratorProperties.getCrossServiceOperation().isEnabled()) {
            WorkflowModel workflowModel = multiSchemaExecutionDAO.getWorkflowByIdFromService(service, workflowId, includeTasks);
            // A missing workflow comes back from the DAO as null rather than an exception, so it
            // is turned into the same not-found error as the local path.
            if (workflowModel == null) {
                throw new EntityNotFoundException(String.format("Workflow with id %s for service %s is not found in service %s", workflowId, service, taskOrchestratorProperties.getServiceIdentifier()));
            }
            return workflowModel.toWorkflow();
        }
        try {
            return workflowService.getExecutionStatus(workflowId, includeTasks);
        } catch (NotFoundException e) {
            throw new EntityNotFoundException(String.format("Workflow with id %s for service %s is not found in service %s", workflowId, service, taskOrchestratorProperties.getServiceIdentifier()), e);
        }
    }
}
