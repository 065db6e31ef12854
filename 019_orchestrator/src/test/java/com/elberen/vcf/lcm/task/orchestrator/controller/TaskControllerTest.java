/*
 * Exercises TaskController through a standalone MockMvc over a mocked ConductorTaskService. It
 * checks that path ids, the action parameter and query filters reach the right service methods in
 * the right argument positions, and that results and exceptions become the expected HTTP status
 * and JSON.
 */
package com.elberen.vcf.lcm.task.orchestrator.controller;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.elberen.vcf.lcm.common.exception.InvalidInputException;
import com.elberen.vcf.lcm.task.api.v1.model.PageMetadata;
import com.elberen.vcf.lcm.task.orchestrator.ConductorTaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.PageOfTaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/** The task API routes: get, list, retry and cancel, as the controller serves them. */
class TaskControllerTest {

    private final ConductorTaskService service = mock(ConductorTaskService.class);
    /**
     * standaloneSetup registers only this controller, with no application context.
     */
    private final MockMvc mvc = MockMvcBuilders.standaloneSetup(new TaskController(service)).build();

    @Test
    void routesBindTheTaskIdAndFilters() throws Exception {
        UUID id = UUID.randomUUID();
        TaskModel failed = TaskModel.builder().id(id).status(TaskModel.Status.FAILED).build();
        // Stubbed with true as the second argument, so the GET route must pass true for the
        // response to be non-null.
        when(service.getTask(id, true)).thenReturn(failed);
        // Retry answers with a toBuilder copy whose status is RUNNING, which the POST check below
        // reads back.
        when(service.retryTask(id)).thenReturn(failed.toBuilder().status(TaskModel.Status.RUNNING).build());
        // An InvalidInputException from cancel must come out as 400 Bad Request.
        when(service.cancelTask(id)).thenThrow(new InvalidInputException("ended"));
        // The matchers fix the parameter positions: status first, name fourth, startTimeGt sixth
        // (any(), since the parsed time is not compared), includeSystemTasks fourteenth,
        // pageNumber fifteenth, and a null page size because none is sent.
        when(service.getTasks(eq("RUNNING"), isNull(), isNull(), eq("x"), isNull(), any(), isNull(), isNull(),
                isNull(), isNull(), isNull(), isNull(), isNull(), eq(true), eq(2), isNull()))
                .thenReturn(new PageOfTaskModel(List.of(failed), PageMetadata.builder().pageNumber(2).build()));

        // retriable is true although it was never set, because getRetriable derives it from the
        // FAILED status.
        mvc.perform(get("/v1/tasks/{taskId}", id)).andExpect(status().isOk())
                .andExpect(jsonPath("$.id").value(id.toString())).andExpect(jsonPath("$.retriable").value(true));
        // The same POST route dispatches on the action parameter: retry goes to retryTask, and
        // cancel to cancelTask.
        mvc.perform(post("/v1/tasks/{taskId}", id).param("action", "retry")).andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("RUNNING"));
        mvc.perform(post("/v1/tasks/{taskId}", id).param("action", "cancel")).andExpect(status().isBadRequest());
        mvc.perform(get("/v1/tasks").param("status", "RUNNING").param("name", "x")
                        .param("startTimeGt", "2024-01-01T00:00:00Z").param("includeSystemTasks", "true")
                        .param("pageNumber", "2"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.elements[0].id").value(id.toString()))
                .andExpect(jsonPath("$.pageMetadata.pageNumber").value(2));
    }
}
