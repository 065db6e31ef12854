/*
 * Holds one task's result as a JSON model that Jackson reads and writes, with the "type" property
 * choosing which listed subclass is built when reading. Fields are filled through the fluent
 * methods, which return this for chaining, or through the JSON-mapped setters, and getters hand
 * back the stored objects, lists included. The two lists start as empty ArrayLists, and the add
 * methods rebuild a list that a setter left null. equals, hashCode and toString all cover the same
 * six fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Keys are written in the order of the listed constants. The type id is read from and written as
 * the "type" property. Because it is visible, the value read is also passed to setType. Ignoring
 * "type" with setters allowed keeps the getter from writing that key a second time next to the id
 * Jackson writes itself.
 */
@JsonPropertyOrder({
  TaskResult.JSON_PROPERTY_TYPE,
  TaskResult.JSON_PROPERTY_STATUS,
  TaskResult.JSON_PROPERTY_PRECHECK_GROUPS,
  TaskResult.JSON_PROPERTY_PRECHECK_REPORT,
  TaskResult.JSON_PROPERTY_UPGRADE_REPORT_URL,
  TaskResult.JSON_PROPERTY_FAILED_VALIDATIONS
})
@JsonIgnoreProperties(
    value = {"type"},
    allowSetters = true)
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "type",
    visible = true)
@JsonSubTypes({
  // Each subclass is registered under two names, so both "PRECHECK" and "PrecheckResult" in "type"
  // read into PrecheckResult. By default Jackson rejects a name not listed here.
  @JsonSubTypes.Type(value = OpsLogsUpgradeResult.class, name = "OPS_LOGS_UPGRADE"),
  @JsonSubTypes.Type(value = PrecheckResult.class, name = "PRECHECK"),
  @JsonSubTypes.Type(value = ValidationResult.class, name = "VALIDATION"),
  @JsonSubTypes.Type(value = OpsLogsUpgradeResult.class, name = "OpsLogsUpgradeResult"),
  @JsonSubTypes.Type(value = PrecheckResult.class, name = "PrecheckResult"),
  @JsonSubTypes.Type(value = ValidationResult.class, name = "ValidationResult")
})
public class TaskResult {
  // The "type" key in output comes from the object's class, not from this field, since the getter
  // is ignored for writing.
  public static final String JSON_PROPERTY_TYPE = "type";

  private String type;

  public static final String JSON_PROPERTY_STATUS = "status";

  // Written even when null, because its accessors use Include.ALWAYS.
  private PrecheckStatus status;

  public static final String JSON_PROPERTY_PRECHECK_GROUPS = "precheckGroups";

  // Starts as an empty list rather than null, so a new object writes "precheckGroups": [] and the
  // add method works at once.
  private List<PrecheckGroup> precheckGroups = new ArrayList<>();

  public static final String JSON_PROPERTY_PRECHECK_REPORT = "precheckReport";

  private PrecheckReport precheckReport;

  public static final String JSON_PROPERTY_UPGRADE_REPORT_URL = "upgradeReportUrl";

  private URI upgradeReportUrl;

  public static final String JSON_PROPERTY_FAILED_VALIDATIONS = "failedValidations";

  // Uses USE_DEFAULTS, so whether an empty or null list is written depends on the mapper's
  // inclusion setting.
  private List<Validation> failedValidations = new ArrayList<>();

  public TaskResult() {}

  public TaskResult type(String type) {
    this.type = type;
    return this;
  }

  /**
   * Get type
   *
   * @return type
   */
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_TYPE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getType() {
    return type;
  }

  @JsonProperty(JSON_PROPERTY_TYPE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setType(String type) {
    this.type = type;
  }

  public TaskResult status(PrecheckStatus status) {
    this.status = status;
    return this;
  }

  /**
   * Get status
   *
   * @return status
   */
  @jakarta.annotation.Nonnull
  @JsonProperty(JSON_PROPERTY_STATUS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public PrecheckStatus getStatus() {
    return status;
  }

  @JsonProperty(JSON_PROPERTY_STATUS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setStatus(PrecheckStatus status) {
    this.status = status;
  }

  // Stores the caller's list itself, so later changes to that list show up here. A null passed
  // here is replaced by the next addPrecheckGroupsItem.
  public TaskResult precheckGroups(List<PrecheckGroup> precheckGroups) {
    this.precheckGroups = precheckGroups;
    return this;
  }

  // Recreates the list if a setter left it null, then appends. Duplicate and null items are kept
  // as given.
  public TaskResult addPrecheckGroupsItem(PrecheckGroup precheckGroupsItem) {
    if (this.precheckGroups == null) {
      this.precheckGroups = new ArrayList<>();
    }
    this.precheckGroups.add(precheckGroupsItem);
    return this;
  }

  /**
   * Get precheckGroups
   *
   * @return precheckGroups
   */
  @jakarta.annotation.Nonnull
  @JsonProperty(JSON_PROPERTY_PRECHECK_GROUPS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public List<PrecheckGroup> getPrecheckGroups() {
    return precheckGroups;
  }

  @JsonProperty(JSON_PROPERTY_PRECHECK_GROUPS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setPrecheckGroups(List<PrecheckGroup> precheckGroups) {
    this.precheckGroups = precheckGroups;
  }

  public TaskResult precheckReport(PrecheckReport precheckReport) {
    this.precheckReport = precheckReport;
    return this;
  }

  /**
   * Get precheckReport
   *
   * @return precheckReport
   */
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_PRECHECK_REPORT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public PrecheckReport getPrecheckReport() {
    return precheckReport;
  }

  @JsonProperty(JSON_PROPERTY_PRECHECK_REPORT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setPrecheckReport(PrecheckReport precheckReport) {
    this.precheckReport = precheckReport;
  }

  public TaskResult upgradeReportUrl(URI upgradeReportUrl) {
    this.upgradeReportUrl = upgradeReportUrl;
    return this;
  }

  /**
   * Get upgradeReportUrl
   *
   * @return upgradeReportUrl
   */
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_UPGRADE_REPORT_URL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public URI getUpgradeReportUrl() {
    return upgradeReportUrl;
  }

  @JsonProperty(JSON_PROPERTY_UPGRADE_REPORT_URL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUpgradeReportUrl(URI upgradeReportUrl) {
    this.upgradeReportUrl = upgradeReportUrl;
  }

  public TaskResult failedValidations(List<Validation> failedValidations) {
    this.failedValidations = failedValidations;
    return this;
  }

  // Same null recovery as addPrecheckGroupsItem, applied to failedValidations.
  public TaskResult addFailedValidationsItem(Validation failedValidationsItem) {
    if (this.failedValidations == null) {
      this.failedValidations = new ArrayList<>();
    }
    this.failedValidations.add(failedValidationsItem);
    return this;
  }

  /**
   * Get failedValidations
   *
   * @return failedValidations
   */
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_FAILED_VALIDATIONS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<Validation> getFailedValidations() {
    return failedValidations;
  }

  @JsonProperty(JSON_PROPERTY_FAILED_VALIDATIONS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFailedValidations(List<Validation> failedValidations) {
    this.failedValidations = failedValidations;
  }

  // The exact getClass test means a PrecheckResult never equals a plain TaskResult, even when all
  // six fields match. Lists compare element by element, in order.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskResult taskResult = (TaskResult) o;
    return Objects.equals(this.type, taskResult.type)
        && Objects.equals(this.status, taskResult.status)
        && Objects.equals(this.precheckGroups, taskResult.precheckGroups)
        && Objects.equals(this.precheckReport, taskResult.precheckReport)
        && Objects.equals(this.upgradeReportUrl, taskResult.upgradeReportUrl)
        && Objects.equals(this.failedValidations, taskResult.failedValidations);
  }

  // Hashes exactly the fields equals compares, so equal objects hash alike. Changing a field while
  // the object is a hash key strands it.
  @Override
  public int hashCode() {
    return Objects.hash(
        type, status, precheckGroups, precheckReport, upgradeReportUrl, failedValidations);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskResult {\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("    precheckGroups: ").append(toIndentedString(precheckGroups)).append("\n");
    sb.append("    precheckReport: ").append(toIndentedString(precheckReport)).append("\n");
    sb.append("    upgradeReportUrl: ").append(toIndentedString(upgradeReportUrl)).append("\n");
    sb.append("    failedValidations: ").append(toIndentedString(failedValidations)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    // null prints as "null" rather than throwing. Otherwise "a\nb" becomes "a\n    b", so each
    // later line gains four spaces to sit under its field label.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
