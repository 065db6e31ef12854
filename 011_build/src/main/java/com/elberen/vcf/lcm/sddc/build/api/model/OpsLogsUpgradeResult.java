/*
 * Carries a task result with a type, which the schema marks required, and an optional upgrade
 * report URL, both exposed to Jackson through the annotated getters. It implements TaskResult,
 * whose getType() this class supplies.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Result of an Ops logs upgrade task.
 */
@Schema(name = "OpsLogsUpgradeResult", description = "Result of an Ops logs upgrade task")
public class OpsLogsUpgradeResult implements TaskResult {

  private String type;
  private String upgradeReportUrl;

  /**
   * Only the schema marks this as required; the setter and equals() accept null like any other
   * value.
   */
  @Override
  @Schema(name = "type", requiredMode = Schema.RequiredMode.REQUIRED)
  @JsonProperty("type")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Schema(name = "upgradeReportUrl", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("upgradeReportUrl")
  public String getUpgradeReportUrl() {
    return upgradeReportUrl;
  }

  public void setUpgradeReportUrl(String upgradeReportUrl) {
    this.upgradeReportUrl = upgradeReportUrl;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() rather than using instanceof means an instance never equals a subclass
    // instance, nor another TaskResult type with the same type string.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OpsLogsUpgradeResult other = (OpsLogsUpgradeResult) o;
    return Objects.equals(this.type, other.type) &&
        Objects.equals(this.upgradeReportUrl, other.upgradeReportUrl);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, upgradeReportUrl);
  }

  @Override
  public String toString() {
    return "class OpsLogsUpgradeResult {" +
        " type: " + type +
        " upgradeReportUrl: " + upgradeReportUrl +
        " }";
  }
}
