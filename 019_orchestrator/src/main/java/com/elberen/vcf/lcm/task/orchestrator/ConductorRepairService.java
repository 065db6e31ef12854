/*
 * When the application becomes ready, this repairs running workflows. For the latest version of
 * every workflow definition, it lists the running workflow ids by name and passes each one to
 * Conductor's WorkflowRepairService for verification and repair. Errors are caught at three
 * levels: the whole run, each definition and each workflow id. A failure is only logged, so it
 * skips that item and never aborts startup.
 */
package com.elberen.vcf.lcm.task.orchestrator;

import com.netflix.conductor.common.metadata.workflow.WorkflowDef;
import com.netflix.conductor.core.config.ConductorProperties;
import com.netflix.conductor.core.execution.tasks.SystemTaskRegistry;
import com.netflix.conductor.core.reconciliation.WorkflowRepairService;
import com.netflix.conductor.dao.ExecutionDAO;
import com.netflix.conductor.dao.QueueDAO;
import com.netflix.conductor.service.MetadataService;
import com.netflix.conductor.service.WorkflowService;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * The bean exists only when the property is set to exactly "true"; if the property is absent, no
 * repair runs.
 */
@Component
@ConditionalOnProperty(value = "task-orchestrator.task-repair.enabled", havingValue = "true")
@AllArgsConstructor
@Slf4j
public class ConductorRepairService {

    private final WorkflowService workflowService;
    private final MetadataService metadataService;
    private final ExecutionDAO executionDAO;
    private final QueueDAO queueDAO;
    private final ConductorProperties properties;
    private final SystemTaskRegistry systemTaskRegistry;

    /**
     * Order(1) places this listener ahead of ready-event listeners that have larger order values.
     */
    @Order(1)
    @EventListener(ApplicationReadyEvent.class)
    public void onApplicationReady() {
        log.info("Creating WorkflowRepairService after the application is ready");
        // The repair service is built by hand from the injected DAOs and properties instead of
        // being a bean, and each startup gets a fresh one.
        WorkflowRepairService workflowRepairService = new WorkflowRepairService(executionDAO, queueDAO, properties,
                systemTaskRegistry);
        try {
            repairWorkflows(workflowRepairService);
        } catch (Exception e) {
            log.warn("Failed to invoke repairWorkflows", e);
        }
    }

    private void repairWorkflows(WorkflowRepairService workflowRepairService) {
        log.info("Repairing workflows ...");
        List<WorkflowDef> workflowDefList = metadataService.getWorkflowDefsLatestVersions();
        // A null list of definitions means nothing is repaired, instead of throwing.
        if (workflowDefList != null) {
            workflowDefList.forEach(wf -> {
                log.info("Repairing workflow for {}", wf.getName());
                try {
                    // Only the name filter is given; the other three arguments are passed as null.
                    List<String> wfIds = workflowService.getRunningWorkflows(wf.getName(), null, null, null);
                    wfIds.forEach(wfId -> {
                        try {
                            // The result is only logged, so a false return is not treated as an
                            // error.
                            boolean repaired = workflowRepairService.verifyAndRepairWorkflow(wfId, true);
                            log.info("Invoked workflow repair for {} {} {}", wf.getName(), wfId, repaired);
                        } catch (Exception ex) {
                            // Logs just the message, not the stack trace, and moves on to the next
                            // id.
                            log.warn("Failed to repair workflow {} {}: {}", wf.getName(), wfId, ex.getLocalizedMessage());
                        }
                    });
                } catch (Exception e) {
                    log.warn("Fail to repair workflow {}", wf.getName(), e);
                }
            });
        }
    }
}
