/*
 * Mutable model summarizing one upgrade plan: its UUID, the UpgradePlanSpec it holds, its
 * UpgradePlanStatus and two timestamps. Jackson maps each of the five properties by name, and the
 * Schema annotations mark all of them as not required, so any may be null. Instances are filled by
 * the fluent setters, the plain setters or the nested Builder, and toBuilder seeds a new builder
 * from an existing summary. equals, hashCode and toString each cover all five fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.time.OffsetDateTime;
import java.util.Objects;
import java.util.UUID;

/**
 * Upgrade plan summary
 **/
@Schema(name = "UpgradePlanSummary", description = "Upgrade plan summary")
public class UpgradePlanSummary {

    private UUID id;
    private UpgradePlanSpec spec;
    private UpgradePlanStatus status;
    private OffsetDateTime createTime;
    private OffsetDateTime updateTime;

    public UpgradePlanSummary() {
    }

    public UpgradePlanSummary id(UUID id) {
        this.id = id;
        return this;
    }

    @Schema(name = "id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("id")
    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UpgradePlanSummary spec(UpgradePlanSpec spec) {
        this.spec = spec;
        return this;
    }

    @Valid
    @Schema(name = "spec", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("spec")
    public UpgradePlanSpec getSpec() {
        return spec;
    }

    public void setSpec(UpgradePlanSpec spec) {
        this.spec = spec;
    }

    public UpgradePlanSummary status(UpgradePlanStatus status) {
        this.status = status;
        return this;
    }

    @Schema(name = "status", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("status")
    public UpgradePlanStatus getStatus() {
        return status;
    }

    public void setStatus(UpgradePlanStatus status) {
        this.status = status;
    }

    public UpgradePlanSummary createTime(OffsetDateTime createTime) {
        this.createTime = createTime;
        return this;
    }

    @Valid
    @Schema(name = "createTime", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("createTime")
    public OffsetDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(OffsetDateTime createTime) {
        this.createTime = createTime;
    }

    public UpgradePlanSummary updateTime(OffsetDateTime updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    @Valid
    @Schema(name = "updateTime", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("updateTime")
    public OffsetDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(OffsetDateTime updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpgradePlanSummary upgradePlanSummary = (UpgradePlanSummary) o;
        // Compares field by field through Objects.equals, so two summaries that both hold null in
        // a field still match there. The nested spec is compared with its own equals, not by
        // identity.
        return Objects.equals(this.id, upgradePlanSummary.id)
                && Objects.equals(this.spec, upgradePlanSummary.spec)
                && Objects.equals(this.status, upgradePlanSummary.status)
                && Objects.equals(this.createTime, upgradePlanSummary.createTime)
                && Objects.equals(this.updateTime, upgradePlanSummary.updateTime);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal summaries hash alike.
        return Objects.hash(id, spec, status, createTime, updateTime);
    }

    @Override
    public String toString() {
        // Writes one line per field. A nested spec's multi-line text is indented under spec by
        // toIndentedString, and null fields print as null.
        StringBuilder sb = new StringBuilder();
        sb.append("class UpgradePlanSummary {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    spec: ").append(toIndentedString(spec)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    createTime: ").append(toIndentedString(createTime)).append("\n");
        sb.append("    updateTime: ").append(toIndentedString(updateTime)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public static class Builder {
      private UpgradePlanSummary instance;

      public Builder() {
        this(new UpgradePlanSummary());
      }

      protected Builder(UpgradePlanSummary instance) {
        this.instance = instance;
      }

      /**
       * Copies references, not deep copies: the new summary shares the source's spec object, so
       * changing that spec's content shows in both.
       */
      protected Builder copyOf(UpgradePlanSummary value) {
          instance.setId(value.id);
          instance.setSpec(value.spec);
          instance.setStatus(value.status);
          instance.setCreateTime(value.createTime);
          instance.setUpdateTime(value.updateTime);
          return this;
      }

      public Builder id(UUID id) {
          instance.id(id);
          return this;
      }

      public Builder spec(UpgradePlanSpec spec) {
          instance.spec(spec);
          return this;
      }

      public Builder status(UpgradePlanStatus status) {
          instance.status(status);
          return this;
      }

      public Builder createTime(OffsetDateTime createTime) {
          instance.createTime(createTime);
          return this;
      }

      public Builder updateTime(OffsetDateTime updateTime) {
          instance.updateTime(updateTime);
          return this;
      }

      /**
       * Returns the built summary, then nulls the field in finally, so each builder serves one
       * build. A second build returns null, and later setters throw NullPointerException.
       */
      public UpgradePlanSummary build() {
        try {
          return instance;
        } finally {
          // ensure that this.instance is not reused
          instance = null;
        }
      }

      @Override
      public String toString() {
        // After build, instance is null, so this prints the builder class followed by =(null).
        return getClass() + "=(" + instance + ")";
      }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * A fresh builder fills a new summary from this one's fields. Setters on that builder replace
     * the copy's references and leave this summary's fields unchanged.
     */
    public Builder toBuilder() {
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
