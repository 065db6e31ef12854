/*
 * Declares the Spring MVC contract of the task REST API: reading one task, listing a filtered page
 * of task summaries, and retrying or cancelling a task. Implementations get the request mapping,
 * parameter binding and OpenAPI metadata from these annotations, so they supply only the method
 * bodies. Each response is wrapped in ResponseEntity, so an implementation sets the status code
 * itself.
 */
package com.elberen.vcf.lcm.task.api.v1;

import com.elberen.vcf.lcm.task.api.v1.model.PageOfTaskSummary;
import com.elberen.vcf.lcm.task.api.v1.model.Task;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.OffsetDateTime;
import java.util.UUID;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Validated
@Tag(name = "Task", description = "Task APIs")
public interface TaskApi {

    /** GET /v1/tasks/{taskId} : the task with its stages, messages and result. */
    @Operation(operationId = "getTask", summary = "Get a task", tags = { "Task" })
    @RequestMapping(method = RequestMethod.GET, value = "/v1/tasks/{taskId}", produces = { "application/json" })
    ResponseEntity<Task> getTask(@PathVariable("taskId") UUID taskId);

    /** GET /v1/tasks : a page of tasks matching the filters, most recently started first. */
    @Operation(operationId = "getTasks", summary = "Get tasks", tags = { "Task" })
    @RequestMapping(method = RequestMethod.GET, value = "/v1/tasks", produces = { "application/json" })
    ResponseEntity<PageOfTaskSummary> getTasks(
        @RequestParam(value = "status", required = false) String status,
        @RequestParam(value = "type", required = false) String type,
        @RequestParam(value = "createdBy", required = false) String createdBy,
        @RequestParam(value = "name", required = false) String name,
        @RequestParam(value = "description", required = false) String description,
        @RequestParam(value = "startTimeGt", required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) OffsetDateTime startTimeGt,
        @RequestParam(value = "startTimeLt", required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) OffsetDateTime startTimeLt,
        @RequestParam(value = "updateTimeGt", required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) OffsetDateTime updateTimeGt,
        @RequestParam(value = "updateTimeLt", required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) OffsetDateTime updateTimeLt,
        @RequestParam(value = "endTimeGt", required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) OffsetDateTime endTimeGt,
        @RequestParam(value = "endTimeLt", required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) OffsetDateTime endTimeLt,
        @RequestParam(value = "resourceId", required = false) String resourceId,
        @RequestParam(value = "resourceType", required = false) String resourceType,
        @RequestParam(value = "includeSystemTasks", required = false) Boolean includeSystemTasks,
        @RequestParam(value = "pageNumber", required = false) Integer pageNumber,
        @RequestParam(value = "pageSize", required = false) Integer pageSize);

    /** POST /v1/tasks/{taskId}?action=retry : retries a failed task from its failed stage. */
    @Operation(operationId = "retryTask", summary = "Retry a task", tags = { "Task" })
    @RequestMapping(method = RequestMethod.POST, value = "/v1/tasks/{taskId}", params = "action=retry", produces = { "application/json" })
    ResponseEntity<Task> retryTask(@PathVariable("taskId") UUID taskId);

    /** POST /v1/tasks/{taskId}?action=cancel : cancels a task that has not ended. */
    @Operation(operationId = "cancelTask", summary = "Cancel a task", tags = { "Task" })
    @RequestMapping(method = RequestMethod.POST, value = "/v1/tasks/{taskId}", params = "action=cancel", produces = { "application/json" })
    ResponseEntity<Task> cancelTask(@PathVariable("taskId") UUID taskId);
}
