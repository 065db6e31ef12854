/*
 * Holds the outcome of a precheck run as a JSON-mapped model: an optional type string, a required
 * status, a required list of precheck groups and an optional report. Jackson and Swagger
 * annotations on the getters set the property names and required flags. Values are set through
 * plain setters, through chainable methods of the same names, or through the nested Builder, which
 * writes directly into one PrecheckResult and hands it out once. equals, hashCode and toString all
 * cover the same four fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PrecheckResult implements TaskResult {

  private String type;
  private PrecheckStatus status;
  /**
   * Starts as an empty mutable list, so a freshly built result serializes precheckGroups as []
   * rather than null. The setters and the two-argument constructor can still replace it with null.
   */
  @Valid private List<@Valid PrecheckGroup> precheckGroups = new ArrayList<>();
  private PrecheckReport precheckReport;

  public PrecheckResult() {}

  /**
   * Stores the given list by reference, so later changes the caller makes to that list show up
   * here. A null list stays null until addPrecheckGroupsItem recreates it.
   */
  public PrecheckResult(PrecheckStatus status, List<@Valid PrecheckGroup> precheckGroups) {
    this.status = status;
    this.precheckGroups = precheckGroups;
  }

  public PrecheckResult type(String type) {
    this.type = type;
    return this;
  }

  @Override
  @Schema(name = "type", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("type")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public PrecheckResult status(PrecheckStatus status) {
    this.status = status;
    return this;
  }

  @NotNull
  @Valid
  @Schema(name = "status", requiredMode = Schema.RequiredMode.REQUIRED)
  @JsonProperty("status")
  public PrecheckStatus getStatus() {
    return status;
  }

  public void setStatus(PrecheckStatus status) {
    this.status = status;
  }

  public PrecheckResult precheckGroups(List<@Valid PrecheckGroup> precheckGroups) {
    this.precheckGroups = precheckGroups;
    return this;
  }

  /**
   * Recreates the list when it was set to null, so the first add after setPrecheckGroups(null)
   * yields a one-item list. Otherwise it appends to whatever list is held, which may be shared
   * with the caller or with a builder made by toBuilder.
   */
  public PrecheckResult addPrecheckGroupsItem(PrecheckGroup precheckGroupsItem) {
    if (this.precheckGroups == null) {
      this.precheckGroups = new ArrayList<>();
    }

    this.precheckGroups.add(precheckGroupsItem);
    return this;
  }

  @NotNull
  @Valid
  @Schema(
      name = "precheckGroups",
      description = "A list of detailed results for each individual precheck that was executed.",
      requiredMode = Schema.RequiredMode.REQUIRED)
  @JsonProperty("precheckGroups")
  public List<@Valid PrecheckGroup> getPrecheckGroups() {
    return precheckGroups;
  }

  public void setPrecheckGroups(List<@Valid PrecheckGroup> precheckGroups) {
    this.precheckGroups = precheckGroups;
  }

  public PrecheckResult precheckReport(PrecheckReport precheckReport) {
    this.precheckReport = precheckReport;
    return this;
  }

  @Valid
  @Schema(name = "precheckReport", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("precheckReport")
  public PrecheckReport getPrecheckReport() {
    return precheckReport;
  }

  public void setPrecheckReport(PrecheckReport precheckReport) {
    this.precheckReport = precheckReport;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Compares exact runtime classes, so an instance of a subclass is never equal to a plain
    // PrecheckResult, even when all fields match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PrecheckResult precheckResult = (PrecheckResult) o;
    return Objects.equals(this.type, precheckResult.type)
        && Objects.equals(this.status, precheckResult.status)
        && Objects.equals(this.precheckGroups, precheckResult.precheckGroups)
        && Objects.equals(this.precheckReport, precheckResult.precheckReport);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, status, precheckGroups, precheckReport);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PrecheckResult {\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    status: ").append(toIndentedString(status)).append("\n");
    sb.append("    precheckGroups: ").append(toIndentedString(precheckGroups)).append("\n");
    sb.append("    precheckReport: ").append(toIndentedString(precheckReport)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces, so a nested multi-line toString lines up
    // under its field label; for example "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

  public static class Builder {

    private PrecheckResult instance;

    public Builder() {
      this(new PrecheckResult());
    }

    protected Builder(PrecheckResult instance) {
      this.instance = instance;
    }

    /**
     * Copies field references, not contents, so the resulting builder shares the same
     * precheckGroups list and precheckReport object with the source.
     */
    protected Builder copyOf(PrecheckResult value) {
      this.instance.setType(value.type);
      this.instance.setStatus(value.status);
      this.instance.setPrecheckGroups(value.precheckGroups);
      this.instance.setPrecheckReport(value.precheckReport);
      return this;
    }

    public PrecheckResult.Builder type(String type) {
      this.instance.type(type);
      return this;
    }

    public PrecheckResult.Builder status(PrecheckStatus status) {
      this.instance.status(status);
      return this;
    }

    public PrecheckResult.Builder precheckGroups(List<@Valid PrecheckGroup> precheckGroups) {
      this.instance.precheckGroups(precheckGroups);
      return this;
    }

    public PrecheckResult.Builder precheckReport(PrecheckReport precheckReport) {
      this.instance.precheckReport(precheckReport);
      return this;
    }

    /**
     * returns a built PrecheckResult instance.
     *
     * <p>The builder is not reusable (NullPointerException)
     */
    public PrecheckResult build() {
      // The finally block clears the field after the return value is taken. The first call returns
      // the instance, a second call returns null, and any setter call on this builder afterwards
      // throws NullPointerException.
      try {
        return this.instance;
      } finally {
        // ensure that this.instance is not reused
        this.instance = null;
      }
    }

    @Override
    public String toString() {
      return getClass() + "=(" + instance + ")";
    }
  }

  /** Create a builder with no initialized field (except for the default values). */
  public static PrecheckResult.Builder builder() {
    return new PrecheckResult.Builder();
  }

  /** Create a builder with a shallow copy of this instance. */
  public PrecheckResult.Builder toBuilder() {
    PrecheckResult.Builder builder = new PrecheckResult.Builder();
    return builder.copyOf(this);
  }
}
