/*
 * Holds the id and status of one upgrade task as a JSON-mapped value. Jackson reads and writes the
 * two fields through the annotated getters and the plain setters, and callers can also chain the
 * fluent taskId/status methods or use the nested Builder. builder() starts from an empty instance,
 * and toBuilder() copies both references into a fresh one. build() hands the instance out once and
 * then detaches it, and equals, hashCode and toString all cover exactly taskId and status.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.elberen.vcf.lcm.task.api.v1.model.TaskStatus;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;
import java.util.UUID;

/**
 * Upgrade task of a plan component
 **/
@Schema(name = "ComponentUpgradeSummary", description = "Upgrade task of a plan component")
public class ComponentUpgradeSummary {

    /**
     * Both fields start null and stay null until set; nothing here requires either, which matches
     * the NOT_REQUIRED schema marks.
     */
    private UUID taskId;
    private TaskStatus status;

    public ComponentUpgradeSummary() {
    }

    /**
     * Assigns the value and returns this so calls chain, e.g. new
     * ComponentUpgradeSummary().taskId(id).status(s).
     */
    public ComponentUpgradeSummary taskId(UUID taskId) {
        this.taskId = taskId;
        return this;
    }

    @Schema(name = "taskId", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("taskId")
    public UUID getTaskId() {
        return taskId;
    }

    public void setTaskId(UUID taskId) {
        this.taskId = taskId;
    }

    public ComponentUpgradeSummary status(TaskStatus status) {
        this.status = status;
        return this;
    }

    @Schema(name = "status", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("status")
    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass() rather than instanceof means a subclass instance never equals this one,
        // which keeps the comparison symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ComponentUpgradeSummary componentUpgradeSummary = (ComponentUpgradeSummary) o;
        // Objects.equals treats two null fields as equal, so two freshly constructed instances
        // compare equal.
        return Objects.equals(this.taskId, componentUpgradeSummary.taskId)
                && Objects.equals(this.status, componentUpgradeSummary.status);
    }

    @Override
    public int hashCode() {
        return Objects.hash(taskId, status);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ComponentUpgradeSummary {\n");
        sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Indents every line after the first of a nested value's text by four spaces so that it
        // lines up under its field label.
        return o.toString().replace("\n", "\n    ");
    }

    public static class Builder {
      private ComponentUpgradeSummary instance;

      public Builder() {
        this(new ComponentUpgradeSummary());
      }

      protected Builder(ComponentUpgradeSummary instance) {
        this.instance = instance;
      }

      protected Builder copyOf(ComponentUpgradeSummary value) {
          instance.setTaskId(value.taskId);
          instance.setStatus(value.status);
          return this;
      }

      public Builder taskId(UUID taskId) {
          instance.taskId(taskId);
          return this;
      }

      public Builder status(TaskStatus status) {
          instance.status(status);
          return this;
      }

      /**
       * Returns the built object, and the finally block then drops the builder's reference: a
       * second build() returns null, and any later setter call on this builder throws
       * NullPointerException.
       */
      public ComponentUpgradeSummary build() {
        try {
          return instance;
        } finally {
          // ensure that this.instance is not reused
          instance = null;
        }
      }

      @Override
      public String toString() {
        return getClass() + "=(" + instance + ")";
      }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds a new instance holding the same taskId and status references; changes made through
     * the returned builder do not touch this object.
     */
    public Builder toBuilder() {
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
