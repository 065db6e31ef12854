/*
 * A telemetry record for one task, flattened to strings and epoch-millisecond times, for the
 * "task" table under the service name "FUS" through the telemetry library's AbstractTelemetry.
 */
package com.elberen.vcf.lcm.task.orchestrator.telemetry;

import com.elberen.vcf.telemetry.model.AbstractTelemetry;
import com.elberen.vcf.telemetry.model.Telemetry;

import lombok.Builder;
import lombok.Data;

/**
 * One task as a telemetry row; times are epoch milliseconds.
 */
@Data
@Builder(toBuilder = true)
@Telemetry(tableName = "task", serviceName = "FUS")
public class TaskTelemetry extends AbstractTelemetry {

  private String id;
  private String name;
  private String description;
  private String type;
  private String status;
  private String serviceIdentifier;
  private String resourceId;
  private String resourceType;
  private String correlationId;
  private String parentTaskId;
  /**
   * Boxed Longs, so the time of a task that has not started or ended can stay null.
   */
  private Long startTime;
  private Long endTime;
}
