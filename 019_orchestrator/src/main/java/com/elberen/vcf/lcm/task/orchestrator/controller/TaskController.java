/*
 * Exposes the task API over REST by delegating to the conductor task service and converting its
 * models to API types through the TaskSpecMapper instance. Each handler catches its own exceptions
 * and turns them into bare status codes, so callers get no error body. The read endpoints map
 * every failure to 500, while retry and cancel also return 404 for not found and 400 for invalid
 * input. The controller exists only when task-orchestrator.task-controller.enabled is exactly
 * true; if the property is absent, it is not registered.
 */
package com.elberen.vcf.lcm.task.orchestrator.controller;

import com.elberen.vcf.common.exception.EntityNotFoundException;
import com.elberen.vcf.lcm.common.exception.InvalidInputException;
import com.elberen.vcf.lcm.task.api.v1.TaskApi;
import com.elberen.vcf.lcm.task.api.v1.model.PageOfTaskSummary;
import com.elberen.vcf.lcm.task.api.v1.model.Task;
import com.elberen.vcf.lcm.task.orchestrator.ConductorTaskService;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskSpecMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.PageOfTaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmAdmin;
import com.elberen.vcf.trust.authzn.annotations.SecureByFleetLcmViewer;

import java.time.OffsetDateTime;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@ConditionalOnProperty(name = "task-orchestrator.task-controller.enabled", havingValue = "true")
@Slf4j
public class TaskController implements TaskApi {

  private final ConductorTaskService conductorTaskService;

  public TaskController(ConductorTaskService conductorTaskService) {
    this.conductorTaskService = conductorTaskService;
  }

  @SecureByFleetLcmViewer
  @Override
  public ResponseEntity<Task> getTask(final UUID taskId) {
    log.trace("Get task with id {}", taskId);
    try {
      TaskModel taskModel = conductorTaskService.getTask(taskId, true);
      Task task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
      return new ResponseEntity<>(task, org.springframework.http.HttpStatus.OK);
    } catch (Exception e) {
      log.error("Error while getting task with id {}", taskId, e);
      return new ResponseEntity<>(org.springframework.http.HttpStatus.INTERNAL_SERVER_ERROR);
    }
  }

  @SecureByFleetLcmViewer
  @Override
  public ResponseEntity<PageOfTaskSummary> getTasks(
      final String status,
      final String type,
      final String createdBy,
      final String name,
      final String description,
      final OffsetDateTime startTimeGt,
      final OffsetDateTime startTimeLt,
      final OffsetDateTime updateTimeGt,
      final OffsetDateTime updateTimeLt,
      final OffsetDateTime endTimeGt,
      final OffsetDateTime endTimeLt,
      final String resourceId,
      final String resourceType,
      final Boolean includeSystemTasks,
      final Integer pageNumber,
      final Integer pageSize) {

    // Every filter is logged at info level on each call, so the full query shows up in normal logs
    // and not only at trace.
    log.info("GET /v1/tasks invoked with status={}, type={}, createdBy={}, name={}, description={}, "
            + "startTimeGt={}, startTimeLt={}, updateTimeGt={}, updateTimeLt={}, endTimeGt={}, endTimeLt={}, "
            + "resourceId={}, resourceType={}, includeSystemTasks={}, pageNumber={}, pageSize={}",
        status, type, createdBy, name, description,
        startTimeGt, startTimeLt, updateTimeGt, updateTimeLt, endTimeGt, endTimeLt,
        resourceId, resourceType, includeSystemTasks, pageNumber, pageSize);

    try {
      // All filters and paging values are forwarded as received; nulls are passed on for the
      // service to interpret, except for the system-task flag.
      PageOfTaskModel pageOfTaskModel = conductorTaskService.getTasks(
          status,
          type,
          createdBy,
          name,
          description,
          startTimeGt,
          startTimeLt,
          updateTimeGt,
          updateTimeLt,
          endTimeGt,
          endTimeLt,
          resourceId,
          resourceType,
          Boolean.TRUE.equals(includeSystemTasks),
          pageNumber,
          pageSize
      );

      // The whole page model from the service is converted in one call into the summary page type
      // that the API returns.
      PageOfTaskSummary pageOfTask = TaskSpecMapper.INSTANCE.toPageOfTaskSummary(pageOfTaskModel);
      return new ResponseEntity<>(pageOfTask, org.springframework.http.HttpStatus.OK);
    } catch (Exception e) {
      log.error("Error while getting tasks with filters", e);
      return new ResponseEntity<>(org.springframework.http.HttpStatus.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Shares its POST path with cancelTask; Spring picks this handler only when the query string
   * carries action=retry, and a POST with neither action matches neither method.
   */
  @SecureByFleetLcmAdmin
  @RequestMapping(
      method = RequestMethod.POST,
      value = "/v1/tasks/{taskId}",
      params = "action=retry",
      produces = { "application/json" }
  )
  public ResponseEntity<Task> retryTask(final UUID taskId) {
    try {
      log.info("Retrying task: {}", taskId);

      TaskModel taskModel = conductorTaskService.retryTask(taskId);
      Task task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
      return new ResponseEntity<>(task, org.springframework.http.HttpStatus.OK);
    } catch (EntityNotFoundException e) {
      return new ResponseEntity<>(org.springframework.http.HttpStatus.NOT_FOUND);
    } catch (InvalidInputException e) {
      return new ResponseEntity<>(org.springframework.http.HttpStatus.BAD_REQUEST);
    } catch (Exception e) {
      log.error("Error while retrying task: {}", taskId, e);
      return new ResponseEntity<>(org.springframework.http.HttpStatus.INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Chosen when the POST carries action=cancel; errors map to status codes exactly as in
   * retryTask.
   */
  @SecureByFleetLcmAdmin
  @RequestMapping(
      method = RequestMethod.POST,
      value = "/v1/tasks/{taskId}",
      params = "action=cancel",
      produces = { "application/json" }
  )
  public ResponseEntity<Task> cancelTask(final UUID taskId) {
    try {
      log.info("Canceling task: {}", taskId);

      TaskModel taskModel = conductorTaskService.cancelTask(taskId);
      Task task = TaskSpecMapper.INSTANCE.toRestModel(taskModel);
      return new ResponseEntity<>(task, org.springframework.http.HttpStatus.OK);
    } catch (EntityNotFoundException e) {
      return new ResponseEntity<>(org.springframework.http.HttpStatus.NOT_FOUND);
    } catch (InvalidInputException e) {
      return new ResponseEntity<>(org.springframework.http.HttpStatus.BAD_REQUEST);
    } catch (Exception e) {
      log.error("Error while canceling task: {}", taskId, e);
      return new ResponseEntity<>(org.springframework.http.HttpStatus.INTERNAL_SERVER_ERROR);
    }
  }
}
