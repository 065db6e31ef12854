/*
 * Starts workflows through TaskService and checks on groups of child tasks for async steps. Every
 * public startWorkflow overload delegates to one private builder, which sets name, correlation and
 * parent id, system flag and optional details. checkAllTasks and checkAllRemoteTasks fetch each
 * task, either locally or through a supplied RemoteTaskFetcher, then group the tasks by
 * CheckStatus and reduce the groups to one result. That reduction throws TaskException with the
 * gathered error messages when a task failed and none is still running. extractWorkflowOutput
 * reads a task's output map back as a typed object.
 */
package com.elberen.vcf.lcm.task.orchestrator.util;

import static com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep.CheckStatus.FAILED;
import static com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep.CheckStatus.IN_PROGRESS;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.FleetWorkflow;
import com.elberen.vcf.lcm.task.orchestrator.model.StartTaskRequest;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskMessageModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskStepModel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.exception.TaskException;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskLogPayload;
import com.elberen.vcf.lcm.task.orchestrator.sdk.model.TaskMessageLevel;
import com.elberen.vcf.lcm.task.orchestrator.sdk.step.AbstractAsyncStep.CheckStatus;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.EnumUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class TaskOrchestratorHelper {

  private final TaskService taskService;
  private final Gson gson;

  public <I> TaskModel startWorkflow(final FleetWorkflow<I> fleetWorkflow) {
    return this.startWorkflow(fleetWorkflow.getName(), fleetWorkflow.getInput(), null, false, fleetWorkflow.getDescriptionDetails());
  }

  public TaskModel startWorkflow(final String wfName, final Object input) {
    return this.startWorkflow(wfName, input, null, false, null);
  }

  /**
   * A null descriptionArgs becomes an empty map, so additionalDetails is always
   * {"descriptionArgs": ...} and is therefore always attached. Map.of would reject a null value.
   */
  public TaskModel startWorkflow(final String wfName, final Object input, final Map<String, Object> descriptionArgs) {
    return this.startWorkflow(wfName, input, null, false, Map.of("descriptionArgs", Objects.requireNonNullElse(descriptionArgs, Map.of())));
  }

  public TaskModel startWorkflow(final String wfName, final Object input, final String correlationId) {
    return this.startWorkflow(wfName, input, correlationId, false, null);
  }

  public TaskModel startWorkflow(final String wfName, final Object input, final String correlationId, final Map<String, Object> descriptionArgs) {
    return this.startWorkflow(wfName, input, correlationId, false, Map.of("descriptionArgs", Objects.requireNonNullElse(descriptionArgs, Map.of())));
  }

  public TaskModel startSystemWorkflow(final String wfName, final Object input) {
    return this.startWorkflow(wfName, input, null, true, null);
  }

  public TaskModel startSystemWorkflow(final String wfName, final Object input, final String correlationId) {
    return this.startWorkflow(wfName, input, correlationId, true, null);
  }

  private TaskModel startWorkflow(final String wfName, final Object input, final String correlationId, final boolean systemTask, final Map<String, Object> additionalDetails) {
    final StartTaskRequest startTaskRequest = new StartTaskRequest();
    startTaskRequest.setName(wfName);
    startTaskRequest.setCorrelationId(correlationId);

    // The correlation id doubles as the parent task id
    if (correlationId != null) {
      // UUID.fromString throws IllegalArgumentException when the correlation id is not in UUID
      // form, so callers passing a correlation id must pass a task UUID string.
      startTaskRequest.setParentTaskId(UUID.fromString(correlationId));
    }
    
    final Map<String, Object> wfInput = new HashMap<>();
    // The caller's input is nested under the "data" key rather than used as the workflow input map
    // itself.
    wfInput.put("data", input);
    startTaskRequest.setInput(wfInput);

    startTaskRequest.setSystemTask(systemTask);
    // Null or empty details leave the request's additionalDetails unset.
    if (MapUtils.isNotEmpty(additionalDetails)) {
      startTaskRequest.setAdditionalDetails(additionalDetails);
    }

    return this.taskService.startTask(startTaskRequest);
  }

  public <T> T extractWorkflowOutput(UUID taskId, Class<T> type) {
    try {
      TaskModel t = taskService.getTask(taskId, false);
      if (t == null || t.getOutput() == null) {
        log.debug("No output found from sub-workflow task: {}", taskId);
        return null;
      }
      // The output map is serialised to JSON and parsed back, so Gson maps its keys onto the
      // fields of type. A parse failure is caught below and returns null.
      return gson.fromJson(gson.toJson(t.getOutput()), type);
    } catch (Exception e) {
      log.warn("Failed to extract workflow output from task: {}", taskId, e);
      return null;
    }
  }

  public CheckStatus checkAllTasks(List<UUID> taskIds) {
    // Tasks are grouped by their derived CheckStatus. A null taskIds list gives an empty map, and
    // the aggregation reports that as COMPLETED.
    Map<CheckStatus, List<TaskModel>> statusToTasks = CollectionUtils.emptyIfNull(taskIds)
      .stream()
      .map(taskId -> taskService.getTask(taskId, true))
      .collect(Collectors.groupingBy(this::toAsyncStepStatus));
    return aggregateTaskStatuses(statusToTasks);
  }

  public CheckStatus checkAllRemoteTasks(List<UUID> taskIds,
                                          RemoteTaskFetcher taskFetcher) {
    Map<CheckStatus, List<TaskModel>> statusToTasks = CollectionUtils.emptyIfNull(taskIds)
      .stream()
      .map(taskFetcher::fetchTask)
      .collect(Collectors.groupingBy(this::toAsyncStepStatus));
    return aggregateTaskStatuses(statusToTasks);
  }

  /**
   * FAILED and CANCELED map to FAILED, RUNNING to IN_PROGRESS and SUCCEEDED to COMPLETED. Any
   * other status counts as still in progress, so polling continues.
   */
  private CheckStatus toAsyncStepStatus(TaskModel task) {
    CheckStatus status;
    switch (task.getStatus()) {
      case FAILED:
      case CANCELED:
        log.error("Orchestrator task {} did not complete successfully. Status: {}", task.getId(), task.getStatus());
        status = CheckStatus.FAILED;
        break;
      case RUNNING:
        status = IN_PROGRESS;
        break;
      case SUCCEEDED:
        log.info("Orchestrator task {} has succeeded.", task.getId());
        status = CheckStatus.COMPLETED;
        break;
      default:
        log.warn("Orchestrator task {} has an unexpected status: {}. Assuming in progress.", task.getId(),
          task.getStatus());
        status = IN_PROGRESS;
        break;
    }
    return status;
  }

  /**
   * Messages come from the failed task and then from each of its direct subtasks, one level deep,
   * in that order.
   */
  private List<TaskMessageModel> collectMessagesFromFailedTask(final TaskModel failedTask) {
    final List<TaskMessageModel> messageDetails = new ArrayList<>();
    collectMessages(failedTask, messageDetails);
    CollectionUtils.emptyIfNull(failedTask.getSubTasks())
      .forEach(subTask -> collectMessages(subTask, messageDetails));
    log.info("Collected {} error messages for task {}", messageDetails.size(), failedTask.getId());
    return messageDetails;
  }

  /**
   * Top-level messages are taken as they are. Stage messages are taken only from stages whose
   * status is FAILED, and null messages or messages without text are skipped.
   */
  private void collectMessages(final TaskModel task, final List<TaskMessageModel> messageList) {
    CollectionUtils.emptyIfNull(task.getMessages()).stream()
      .filter(msg -> msg != null && msg.getMessage() != null)
      .forEach(messageList::add);
    CollectionUtils.emptyIfNull(task.getStages()).stream()
      .filter(s -> s != null && TaskStepModel.Status.FAILED.equals(s.getStatus()))
      .flatMap(s -> CollectionUtils.emptyIfNull(s.getMessages()).stream())
      .filter(msg -> msg != null && msg.getMessage() != null)
      .forEach(messageList::add);
  }

  /**
   * Precedence is IN_PROGRESS, then FAILED, then COMPLETED. With tasks [SUCCEEDED, FAILED,
   * RUNNING] the result is IN_PROGRESS, and the failure only surfaces once nothing is running.
   */
  private CheckStatus aggregateTaskStatuses(Map<CheckStatus, List<TaskModel>> statusToTasks) {
    if (statusToTasks.containsKey(IN_PROGRESS)) {
      return IN_PROGRESS;
    }

    if (statusToTasks.containsKey(FAILED)) {
      Collection<TaskModel> failedTasks =
        CollectionUtils.emptyIfNull(statusToTasks.get(CheckStatus.FAILED));
      List<TaskLogPayload> errorPayloads = failedTasks.stream()
        .flatMap(failedTask -> collectMessagesFromFailedTask(failedTask).stream())
        .map(TaskOrchestratorHelper::toTaskLogPayload)
        .collect(Collectors.toList());
      log.error("One or more tasks failed with {} messages: {}", errorPayloads.size(),
        errorPayloads);
      // The exception text lists every failed task id joined by ", ", for example "id1, id2".
      String taskIds = failedTasks.stream()
        .map(taskModel -> taskModel.getId().toString())
        .collect(Collectors.joining(", "));
      throw new TaskException("Failed tasks were found with the following IDs: " + taskIds,
        errorPayloads);
    }
    return CheckStatus.COMPLETED;
  }

  private static TaskLogPayload toTaskLogPayload(TaskMessageModel msg) {
    // The level's string form is matched to a TaskMessageLevel constant. A null or unmatched level
    // falls back to ERROR.
    TaskMessageLevel level =
      EnumUtils.getEnum(TaskMessageLevel.class, Objects.toString(msg.getLevel()),
        TaskMessageLevel.ERROR);
    return new TaskLogPayload(level, msg.getMessage());
  }

  /**
   * Supplies a task by id for checkAllRemoteTasks, so the same status aggregation works on tasks
   * fetched outside TaskService.
   */
  @FunctionalInterface
  public interface RemoteTaskFetcher {
    TaskModel fetchTask(UUID taskId);
  }

}
