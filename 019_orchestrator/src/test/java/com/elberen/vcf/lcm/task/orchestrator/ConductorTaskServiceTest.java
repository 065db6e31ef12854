/*
 * Unit tests of ConductorTaskService over mocked WorkflowService, TaskMetadataRepository and
 * ConductorInternalService. The task helper stores a Workflow in the workflows map and stubs
 * repository.findById for it. The constructor answers every getWorkflowByIdForService call for the
 * "upgrade" service from that map, so each task's status and start time come from its workflow.
 * The tests then check filtering, sorting and paging of the list, and which workflow statuses
 * allow cancel and retry.
 */
package com.elberen.vcf.lcm.task.orchestrator;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.elberen.vcf.lcm.common.exception.InvalidInputException;
import com.elberen.vcf.lcm.task.orchestrator.config.TaskOrchestratorProperties;
import com.elberen.vcf.lcm.task.orchestrator.model.PageOfTaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.repository.TaskMetadataRepository;
import com.elberen.vcf.lcm.task.orchestrator.repository.entity.TaskMetadataEntity;
import com.elberen.vcf.lcm.task.orchestrator.service.TaskRoutingService;
import com.netflix.conductor.common.run.Workflow;
import com.netflix.conductor.service.WorkflowService;

import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/** Listing, cancelling and retrying tasks through the Conductor task service. */
class ConductorTaskServiceTest {

    private final WorkflowService workflowService = mock(WorkflowService.class);
    private final TaskMetadataRepository repository = mock(TaskMetadataRepository.class);
    private final ConductorInternalService conductor = mock(ConductorInternalService.class);
    /**
     * Workflows by id, served by the mocked ConductorInternalService and filled by task.
     */
    private final Map<String, Workflow> workflows = new HashMap<>();
    private final ConductorTaskService service;

    ConductorTaskServiceTest() {
        TaskOrchestratorProperties properties = new TaskOrchestratorProperties();
        properties.setServiceIdentifier("upgrade");
        // The null arguments are collaborators these tests do not stub; TaskRoutingService shares
        // the properties that name the "upgrade" service.
        service = new ConductorTaskService(workflowService, null, null, properties, repository, null, null,
                new TaskRoutingService(properties), conductor);
        // thenAnswer looks the workflow up on each call, so workflows added after construction are
        // found; an unknown id yields null.
        when(conductor.getWorkflowByIdForService(eq("upgrade"), anyString(), eq(true)))
                .thenAnswer(call -> workflows.get(call.<String>getArgument(1)));
    }

    /**
     * Creates a task whose workflow has the given status and start time in epoch milliseconds and
     * whose metadata has the given details; each call gets a fresh random UUID.
     */
    private TaskMetadataEntity task(Workflow.WorkflowStatus status, long startTime, Map<String, Object> details) {
        UUID id = UUID.randomUUID();
        Workflow workflow = new Workflow();
        workflow.setWorkflowId(id.toString());
        workflow.setStatus(status);
        workflow.setStartTime(startTime);
        workflows.put(id.toString(), workflow);
        TaskMetadataEntity entity = TaskMetadataEntity.builder().id(id).name("T").serviceIdentifier("upgrade")
                .additionalDetails(details).build();
        // Lookups by this id return the entity; any other id gets Mockito's default, an empty
        // Optional.
        when(repository.findById(id)).thenReturn(Optional.of(entity));
        return entity;
    }

    @Test
    void tasksAreFilteredByStatusSortedNewestFirstAndPagedWithClampedSize() {
        // 45 RUNNING tasks start at 1000, 2000 and so on up to 45000 ms; the FAILED one added next
        // starts at 99000 ms, the newest of all.
        List<TaskMetadataEntity> entities = new java.util.ArrayList<>(IntStream.rangeClosed(1, 45)
                .mapToObj(i -> task(Workflow.WorkflowStatus.RUNNING, i * 1000L, null)).toList());
        entities.add(task(Workflow.WorkflowStatus.FAILED, 99_000L, null));
        // The stub returns all 46 tasks whatever the status, so the RUNNING filter below is shown
        // to be applied by the service.
        when(repository.findTasksWithFilters(null, null, null, null, null, false)).thenReturn(entities);

        // Page 3 of size 20 over 45 RUNNING tasks, newest first: page 1 holds 45000 down to 26000
        // ms, page 2 holds 25000 down to 6000 ms, and page 3 holds the last five; the total is
        // ceil(45/20) = 3 pages.
        PageOfTaskModel page = service.getTasks("RUNNING", null, null, null, null, null, null, null, null, null,
                null, null, null, false, 3, 20);

        assertThat(page.getPageMetadata().getTotalElements()).isEqualTo(45);
        assertThat(page.getPageMetadata().getTotalPages()).isEqualTo(3);
        assertThat(page.getElements()).extracting(t -> t.getStartTime().toInstant().toEpochMilli())
                .containsExactly(5000L, 4000L, 3000L, 2000L, 1000L);
        // Entries in the list come back without steps.
        assertThat(page.getElements()).allSatisfy(t -> assertThat(t.getSteps()).isNull());

        // No status filter, and a startTimeGt bound sixty years back lies before every start time,
        // which are all seconds past the epoch, so all 46 pass; page -2 is raised to 1 and size
        // 200 is capped at 50.
        PageOfTaskModel clamped = service.getTasks(null, null, null, null, null,
                OffsetDateTime.now().minusYears(60), null, null, null, null, null, null, null, false, -2, 200);
        assertThat(clamped.getPageMetadata().getPageNumber()).isEqualTo(1);
        assertThat(clamped.getPageMetadata().getPageSize()).isEqualTo(50);
        // The FAILED task, at 99000 ms, is the newest and so comes first.
        assertThat(clamped.getElements()).hasSize(46).first()
                .satisfies(t -> assertThat(t.getStatus()).isEqualTo(TaskModel.Status.FAILED));
    }

    @Test
    void onlyTasksThatHaveNotEndedAreCancelled() {
        // A COMPLETED workflow has ended, so cancel throws InvalidInputException and
        // terminateWorkflow is never called.
        UUID ended = task(Workflow.WorkflowStatus.COMPLETED, 1L, null).getId();
        assertThatThrownBy(() -> service.cancelTask(ended)).isInstanceOf(InvalidInputException.class);
        verify(workflowService, never()).terminateWorkflow(anyString(), anyString());

        UUID running = task(Workflow.WorkflowStatus.RUNNING, 1L, null).getId();
        service.cancelTask(running);
        // A RUNNING task is terminated with this fixed reason.
        verify(workflowService).terminateWorkflow(running.toString(), "Task cancelled by user");
    }

    @Test
    void onlyFailedTasksNotMarkedNotRetryableAreRetried() {
        // A COMPLETED workflow is refused for retry.
        UUID succeeded = task(Workflow.WorkflowStatus.COMPLETED, 1L, null).getId();
        assertThatThrownBy(() -> service.retryTask(succeeded)).isInstanceOf(InvalidInputException.class);

        UUID failed = task(Workflow.WorkflowStatus.FAILED, 1L, null).getId();
        // FAILED with no details reads as retriable through TaskModel.getRetriable.
        assertThat(service.getTask(failed, false).getRetriable()).isTrue();
        service.markTaskAsNotRetryable(failed);
        // After the task is marked, retry is refused even though its status is still FAILED.
        assertThatThrownBy(() -> service.retryTask(failed)).isInstanceOf(InvalidInputException.class);
        // For neither refused task is retryWorkflow called with true as its second argument.
        verify(workflowService, never()).retryWorkflow(anyString(), eq(true));

        // A TIMED_OUT workflow is accepted and retried, so the service treats it like a failed
        // one.
        UUID timedOut = task(Workflow.WorkflowStatus.TIMED_OUT, 1L, null).getId();
        service.retryTask(timedOut);
        verify(workflowService).retryWorkflow(timedOut.toString(), true);
    }
}
