/*
 * Holds the outcome of a pre-check as a Jackson-serialised task result: an overall status, a list
 * of check groups and an optional report. Instances are built through fluent setters, plain
 * setters or the nested Builder, and all three write the same four fields. The Builder fills one
 * instance and hands it over exactly once.
 */
package com.elberen.vcf.lcm.sddc.build.internal.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Result of a pre-check operation, containing the status and details of all checks
 */
public class PrecheckResult implements TaskResult {

  /**
   * Exposed through the TaskResult getType override. It is marked not required in the schema, so
   * it may stay null.
   */
  private String type;

  private PrecheckStatus status;

  /**
   * Starts as an empty list rather than null, so addPrecheckGroupsItem works on a fresh no-arg
   * instance without first setting the list.
   */
  @Valid
  private List<@Valid PrecheckGroup> precheckGroups = new ArrayList<>();

  private PrecheckReport precheckReport;

  public PrecheckResult() {
    super();
  }

  /**
   * Constructor with only required parameters
   */
  public PrecheckResult(PrecheckStatus status, List<@Valid PrecheckGroup> precheckGroups) {
    this.status = status;
    // Stores the caller's list reference itself, so later changes to that list show through this
    // object, and passing null undoes the empty-list default.
    this.precheckGroups = precheckGroups;
  }

  public PrecheckResult type(String type) {
    this.type = type;
    return this;
  }

  /**
   * Get type
   * @return type
  */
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

  /**
   * Get status
   * @return status
  */
  @NotNull @Valid 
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
   * Recreates the list if an earlier setter stored null. Otherwise it appends to whatever list is
   * held, which may be one the caller supplied.
   */
  public PrecheckResult addPrecheckGroupsItem(PrecheckGroup precheckGroupsItem) {
    if (this.precheckGroups == null) {
      this.precheckGroups = new ArrayList<>();
    }

    this.precheckGroups.add(precheckGroupsItem);
    return this;
  }

  /**
   * A list of detailed results for each individual precheck that was executed.
   * @return precheckGroups
  */
  @NotNull @Valid 
  @Schema(name = "precheckGroups", description = "A list of detailed results for each individual precheck that was executed.", requiredMode = Schema.RequiredMode.REQUIRED)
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

  /**
   * Get precheckReport
   * @return precheckReport
  */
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
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PrecheckResult precheckResult = (PrecheckResult) o;
    // Compares all four fields, with the group lists compared element by element through
    // List.equals. Two results with equal groups in a different order are therefore unequal.
    return Objects.equals(this.type, precheckResult.type) &&
        Objects.equals(this.status, precheckResult.status) &&
        Objects.equals(this.precheckGroups, precheckResult.precheckGroups) &&
        Objects.equals(this.precheckReport, precheckResult.precheckReport);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, which keeps equal objects at equal hash
    // codes.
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

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents nested multi-line text. For example, "a\nb" becomes "a\n    b", so a nested object's
    // lines sit under its field name.
    return o.toString().replace("\n", "\n    ");
  }


  /**
   * Create a builder with no initial values
   * @return builder
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Create a builder initialized with values of this instance
   * @return builder
   */
  public Builder toBuilder() {
    // Copies field values into a new instance, but the precheckGroups list and the report are
    // shared, not cloned, with this object.
    Builder builder = new Builder();
    return builder.copyOf(this);
  }

  /**
   * Builder
   */
  public static class Builder {

    /**
     * Holds the object under construction. It becomes null after build, so any later setter call
     * on this Builder throws NullPointerException.
     */
    private PrecheckResult instance;

    public Builder() {
      this(new PrecheckResult());
    }

    protected Builder(PrecheckResult instance) {
      this.instance = instance;
    }

    protected Builder copyOf(PrecheckResult value) { 
      this.instance.setType(value.type);
      this.instance.setStatus(value.status);
      this.instance.setPrecheckGroups(value.precheckGroups);
      this.instance.setPrecheckReport(value.precheckReport);
      return this;
    }

    public Builder type(String type) {
      this.instance.type(type);
      return this;
    }
    
    public Builder status(PrecheckStatus status) {
      this.instance.status(status);
      return this;
    }
    
    public Builder precheckGroups(List<@Valid PrecheckGroup> precheckGroups) {
      this.instance.precheckGroups(precheckGroups);
      return this;
    }
    
    public Builder precheckReport(PrecheckReport precheckReport) {
      this.instance.precheckReport(precheckReport);
      return this;
    }
    
    /**
    * returns a built PrecheckResult instance.
    *
    * The builder is not reusable (NullPointerException)
    */
    public PrecheckResult build() {
      // The finally block runs after the return value is taken. The caller gets the filled
      // instance, and a second build call returns null.
      try {
        return this.instance;
      } finally {
        // ensure that this.instance is not reused
        this.instance = null;
      }
    }

    @Override
    public String toString() {
      // Prints "=(null)" after build has consumed the instance.
      return getClass() + "=(" + instance + ")";
    }
  }

}
