/*
 * Looks up whether a task with a given workflow name is currently RUNNING. It asks TaskService for
 * at most one such task and returns it, or null when there is none or the query fails, so callers
 * can refuse to start a duplicate operation.
 */
package com.elberen.vcf.lcm.task.orchestrator.util;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class TaskHelper {

  private final TaskService taskService;

  /**
   * Checks if there is a running task operation with the given workflow name.
   *
   * @param taskName the name of the workflow
   * @return the running task if found, null otherwise
   */
  public TaskModel checkForExistingTaskOperations(String taskName) {
    log.debug("Checking for existing task operations with name {}", taskName);

    TaskModel runningTask = checkForTaskName(taskName);
    if (runningTask != null) {
      log.info("Task operation already in progress. Task name: {}, task id: {}", taskName,
        runningTask.getId());
      return runningTask;
    }

    log.debug("No existing task operations found for name: {}", taskName);
    return null;
  }

  /**
   * Any exception from the service is logged as a warning and turned into a null result. A lookup
   * failure therefore looks the same as "no running task".
   */
  private TaskModel checkForTaskName(String taskName) {
    log.debug("Checking for existing tasks with workflow name: {}", taskName);
    TaskModel runningTask = null;
    try {
      // The trailing 1, 1 arguments keep the result to a single element, and only that first match
      // is returned.
      var tasks = taskService.getTasks(TaskModel.Status.RUNNING.name(), null, null, taskName, null, null, null, null,
        null, null, null, null, null, true, 1, 1);

      // Each link is null-checked, and the total count must be positive as well as the element
      // list non-empty before the first element is taken.
      if (tasks != null
        && tasks.getPageMetadata() != null
        && tasks.getPageMetadata().getTotalElements() != null
        && tasks.getPageMetadata().getTotalElements() > 0
        && tasks.getElements() != null
        && !tasks.getElements().isEmpty()) {
        runningTask = tasks.getElements().getFirst();
        log.debug("Found running task with task name {} task id {}", runningTask.getName(), runningTask.getId());
      }

    } catch (Exception e) {
      log.warn("Error checking for task name {}: {}", taskName, e.getMessage(), e);
    }
    return runningTask;

  }

}
