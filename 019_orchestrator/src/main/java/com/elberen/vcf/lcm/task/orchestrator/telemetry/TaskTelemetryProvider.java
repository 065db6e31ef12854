/*
 * Collects task telemetry for the telemetry framework. It reads the configured task types and
 * queries TaskService once for tasks from the given date. It keeps build tasks, and upgrade tasks
 * of an allowed type, then maps each kept task through TaskSpecMapper into one TaskTelemetry row
 * plus its metadata rows.
 */
package com.elberen.vcf.lcm.task.orchestrator.telemetry;

import com.elberen.vcf.lcm.task.orchestrator.TaskService;
import com.elberen.vcf.lcm.task.orchestrator.config.TaskOrchestratorProperties;
import com.elberen.vcf.lcm.task.orchestrator.mapper.TaskSpecMapper;
import com.elberen.vcf.lcm.task.orchestrator.model.TaskModel;
import com.elberen.vcf.telemetry.model.AbstractTelemetry;
import com.elberen.vcf.telemetry.service.TelemetryProvider;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class TaskTelemetryProvider implements TelemetryProvider<AbstractTelemetry> {

  private final TaskService taskService;
  private static final String FUS_SERVICE = "upgrade";
  private static final String FBS_SERVICE = "build";
  private final TaskOrchestratorProperties taskOrchestratorProperties;
  private final TaskSpecMapper taskSpecMapper;

  @Override
  public List<AbstractTelemetry> getTelemetry(final OffsetDateTime date) {
    var telemetryList = new ArrayList<AbstractTelemetry>();
    try {
      log.info("Getting tasks with start date after: {}", date);
      // A setting such as "Upgrade, Patch" becomes ["upgrade", "patch"], so the comparison below
      // ignores case and spaces.
      List<String> allowedTypeList =
        Arrays.stream(taskOrchestratorProperties.getTelemetryTaskTypes().split(","))
          .map(String::trim).map(String::toLowerCase).toList();
      // Because && binds tighter than ||, build tasks pass whatever their type, and only upgrade
      // tasks are checked against allowedTypeList.
      List<TaskModel> taskModels =
        taskService.getTasks(null, null, null, null, null, date, null, null,
            null, null,
            null, null, null, true, null, null).elements.stream().filter(task ->
            FBS_SERVICE.equalsIgnoreCase(task.getServiceIdentifier())
              || FUS_SERVICE.equalsIgnoreCase(task.getServiceIdentifier())
              && allowedTypeList.contains(task.getType().toLowerCase())).toList();

      List<TaskTelemetry> taskList = taskModels.stream().map(taskSpecMapper::toTaskTelemetry).toList();
      List<TaskTelemetryMetadata> taskMetadataList =
        taskModels.stream().flatMap(task -> taskSpecMapper.toTaskMetadata(task).stream()).toList();
      // Nothing is added until both mappings succeed, so an exception in the query or in mapping
      // is logged and yields an empty list rather than a partial one.
      telemetryList.addAll(taskList);
      telemetryList.addAll(taskMetadataList);
      log.info("Completed telemetry collection for tasks");
    } catch (Exception ex) {
      log.error("Failed to collect telemetry for tasks", ex);
    }
    return telemetryList;
  }
}
