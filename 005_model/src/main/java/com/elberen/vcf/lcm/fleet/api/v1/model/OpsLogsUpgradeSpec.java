/*
 * Represents user input for an operations-logs component upgrade that carries no properties, so
 * any two instances are interchangeable. It still offers a Builder and toBuilder() as entry
 * points, and both simply yield a new empty instance.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * User input for an operations logs component upgrade
 **/
@Schema(name = "OpsLogsUpgradeSpec", description = "User input for an operations logs component upgrade")
public class OpsLogsUpgradeSpec {


    public OpsLogsUpgradeSpec() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // With no fields to compare, any two instances of exactly this class are equal.
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash with no arguments hashes an empty array and yields 1, so every instance has
        // hash code 1, consistent with equals.
        return Objects.hash();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class OpsLogsUpgradeSpec {\n");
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
      private OpsLogsUpgradeSpec instance;

      public Builder() {
        this(new OpsLogsUpgradeSpec());
      }

      protected Builder(OpsLogsUpgradeSpec instance) {
        this.instance = instance;
      }

      /**
       * There is nothing to copy, so toBuilder() returns a builder around a new, empty instance.
       */
      protected Builder copyOf(OpsLogsUpgradeSpec value) {
          return this;
      }

      public OpsLogsUpgradeSpec build() {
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
