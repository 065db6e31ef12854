/*
 * Represents a stored upgrade plan: its UUID, the spec, the status, creation and update
 * timestamps, and an embedded page of components, each under a JSON key of the same name. Fluent
 * methods and setters write the six fields. The nested Builder fills one instance and returns it
 * once from build. toBuilder copies references, so the spec, the status and the components page
 * stay shared with the source. equals, hashCode and toString all walk the six fields in
 * declaration order.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.time.OffsetDateTime;
import java.util.Objects;
import java.util.UUID;

/**
 * Upgrade plan
 **/
@Schema(name = "UpgradePlan", description = "Upgrade plan")
public class UpgradePlan {

    /**
     * None of the six fields has an initializer, so a fresh plan reports null for each of them,
     * including components.
     */
    private UUID id;
    private UpgradePlanSpec spec;
    private UpgradePlanStatus status;
    private OffsetDateTime createTime;
    private OffsetDateTime updateTime;
    /**
     * Holds a whole PageOfUpgradePlanComponents object, so the plan's JSON nests an object with
     * elements and pageMetadata rather than a bare array.
     */
    private PageOfUpgradePlanComponents components;

    public UpgradePlan() {
    }

    public UpgradePlan id(UUID id) {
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

    public UpgradePlan spec(UpgradePlanSpec spec) {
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

    public UpgradePlan status(UpgradePlanStatus status) {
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

    public UpgradePlan createTime(OffsetDateTime createTime) {
        this.createTime = createTime;
        return this;
    }

    /**
     * OffsetDateTime keeps the offset it was parsed or built with. Plans that differ only in the
     * offset of the same instant therefore hold different values.
     */
    @Valid
    @Schema(name = "createTime", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("createTime")
    public OffsetDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(OffsetDateTime createTime) {
        this.createTime = createTime;
    }

    public UpgradePlan updateTime(OffsetDateTime updateTime) {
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

    public UpgradePlan components(PageOfUpgradePlanComponents components) {
        this.components = components;
        return this;
    }

    @Valid
    @Schema(name = "components", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("components")
    public PageOfUpgradePlanComponents getComponents() {
        return components;
    }

    public void setComponents(PageOfUpgradePlanComponents components) {
        this.components = components;
    }

    /**
     * Timestamps compare with OffsetDateTime.equals, which checks both the local date-time and the
     * offset. So 10:00Z and 12:00+02:00 make two plans unequal even though they are the same
     * instant. components compares through the page's own equals, meaning both elements and
     * metadata.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpgradePlan upgradePlan = (UpgradePlan) o;
        return Objects.equals(this.id, upgradePlan.id)
                && Objects.equals(this.spec, upgradePlan.spec)
                && Objects.equals(this.status, upgradePlan.status)
                && Objects.equals(this.createTime, upgradePlan.createTime)
                && Objects.equals(this.updateTime, upgradePlan.updateTime)
                && Objects.equals(this.components, upgradePlan.components);
    }

    /**
     * Uses the same six fields as equals, so equal plans hash alike. A fresh plan, with every
     * field null, hashes to 31 to the sixth power, which is 887503681.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, spec, status, createTime, updateTime, components);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpgradePlan {\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    spec: ").append(toIndentedString(spec)).append("\n");
        sb.append("    status: ").append(toIndentedString(status)).append("\n");
        sb.append("    createTime: ").append(toIndentedString(createTime)).append("\n");
        sb.append("    updateTime: ").append(toIndentedString(updateTime)).append("\n");
        sb.append("    components: ").append(toIndentedString(components)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Nested objects such as the spec and the components page print multi-line. Each of their line
     * breaks gains four spaces so their fields sit one level deeper than this plan's.
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Each setter writes into the wrapped plan immediately. build returns that plan and clears the
     * field, so later calls such as id or spec throw NullPointerException.
     */
    public static class Builder {
      private UpgradePlan instance;

      public Builder() {
        this(new UpgradePlan());
      }

      protected Builder(UpgradePlan instance) {
        this.instance = instance;
      }

      /**
       * Only the references are copied. A change made inside the shared spec or components page
       * through one plan is visible through the other.
       */
      protected Builder copyOf(UpgradePlan value) {
          instance.setId(value.id);
          instance.setSpec(value.spec);
          instance.setStatus(value.status);
          instance.setCreateTime(value.createTime);
          instance.setUpdateTime(value.updateTime);
          instance.setComponents(value.components);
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

      public Builder components(PageOfUpgradePlanComponents components) {
          instance.components(components);
          return this;
      }

      public UpgradePlan build() {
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

    public Builder toBuilder() {
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
