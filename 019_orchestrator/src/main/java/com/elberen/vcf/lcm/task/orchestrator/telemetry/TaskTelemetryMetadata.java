/*
 * Telemetry row type for table "task_metadata" under service "FUS", holding one key/value pair
 * that belongs to a task id.
 */
package com.elberen.vcf.lcm.task.orchestrator.telemetry;

import com.elberen.vcf.telemetry.model.AbstractTelemetry;
import com.elberen.vcf.telemetry.model.Telemetry;

import lombok.Builder;
import lombok.Data;

@Data
@Builder(toBuilder = true)
@Telemetry(tableName = "task_metadata", serviceName = "FUS")
public class TaskTelemetryMetadata extends AbstractTelemetry {

  private String taskId;
  private String metadataKey;
  private String metadataValue;

}
