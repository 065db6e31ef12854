/*
 * Carries the target version for a fleet LCM system upgrade under the JSON key targetVersion. The
 * field is optional in the schema and has no validation constraint, so a null target passes
 * validation. A fluent method, a setter and a one-shot Builder all write the single field. equals,
 * hashCode and toString depend only on it.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Fleet LCM system upgrade request
 **/
@Schema(name = "SystemUpgradeRequest", description = "Fleet LCM system upgrade request")
public class SystemUpgradeRequest {

    private String targetVersion;

    public SystemUpgradeRequest() {
    }

    /**
     * Accepts any string, null or empty included. Nothing in this class checks its format.
     */
    public SystemUpgradeRequest targetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
        return this;
    }

    @Schema(name = "targetVersion", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("targetVersion")
    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    /**
     * Requires an exact class match and equal target strings. Two requests that both leave the
     * target unset are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SystemUpgradeRequest systemUpgradeRequest = (SystemUpgradeRequest) o;
        return Objects.equals(this.targetVersion, systemUpgradeRequest.targetVersion);
    }

    /**
     * Hashes to 31 plus the string's hash code, so a request with no target hashes to 31.
     */
    @Override
    public int hashCode() {
        return Objects.hash(targetVersion);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SystemUpgradeRequest {\n");
        sb.append("    targetVersion: ").append(toIndentedString(targetVersion)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Fills one request and hands it out from build, after which the Builder holds null and any
     * further targetVersion call throws NullPointerException.
     */
    public static class Builder {
      private SystemUpgradeRequest instance;

      public Builder() {
        this(new SystemUpgradeRequest());
      }

      protected Builder(SystemUpgradeRequest instance) {
        this.instance = instance;
      }

      /**
       * Strings are immutable, so copying the reference gives an independent request.
       */
      protected Builder copyOf(SystemUpgradeRequest value) {
          instance.setTargetVersion(value.targetVersion);
          return this;
      }

      public Builder targetVersion(String targetVersion) {
          instance.targetVersion(targetVersion);
          return this;
      }

      public SystemUpgradeRequest build() {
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
