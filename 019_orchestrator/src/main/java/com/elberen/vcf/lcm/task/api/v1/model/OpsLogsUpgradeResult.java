/*
 * Task result carrying a type string and an upgrade report URI; it implements TaskResult so a
 * Task's result can hold it.
 */
package com.elberen.vcf.lcm.task.api.v1.model;

import java.net.URI;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder", toBuilder = true)
public class OpsLogsUpgradeResult implements TaskResult {
  private String type;
  private URI upgradeReportUrl;
}
