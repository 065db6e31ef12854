package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

import java.util.Objects;

public class BackupRetentionConfig {

    private Integer maxBackups;
    private Integer maxAgeBackups;

    /**
     * Create an instance of BackupRetentionConfig
     **/
    public BackupRetentionConfig() {
    }

    /**
     * The fluent setter does no range check, so a value below 1 is stored until a validator sees
     * it.
     */
    public BackupRetentionConfig maxBackups(Integer maxBackups) {
        this.maxBackups = maxBackups;
        return this;
    }

    /**
     * Number of backups that would be kept.
     * minimum: 1
     *
     * @return maxBackups
     **/
    @Min(1)
    @Schema(name = "maxBackups", description = "Number of backups that would be kept.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("maxBackups")
    public Integer getMaxBackups() {
        return maxBackups;
    }

    public void setMaxBackups(Integer maxBackups) {
        this.maxBackups = maxBackups;
    }

    public BackupRetentionConfig maxAgeBackups(Integer maxAgeBackups) {
        this.maxAgeBackups = maxAgeBackups;
        return this;
    }

    /**
     * Number of days for which a backup would be kept.
     * minimum: 1
     *
     * @return maxAgeBackups
     **/
    @Min(1)
    @Schema(name = "maxAgeBackups", description = "Number of days for which a backup would be kept.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("maxAgeBackups")
    public Integer getMaxAgeBackups() {
        return maxAgeBackups;
    }

    public void setMaxAgeBackups(Integer maxAgeBackups) {
        this.maxAgeBackups = maxAgeBackups;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupRetentionConfig backupRetentionConfig = (BackupRetentionConfig) o;
        // Null limits compare equal to each other, so two unset retention configs are equal.
        return Objects.equals(this.maxBackups, backupRetentionConfig.maxBackups)
                && Objects.equals(this.maxAgeBackups, backupRetentionConfig.maxAgeBackups);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping the two methods consistent.
        return Objects.hash(maxBackups, maxAgeBackups);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupRetentionConfig {\n");
        sb.append("    maxBackups: ").append(toIndentedString(maxBackups)).append("\n");
        sb.append("    maxAgeBackups: ").append(toIndentedString(maxAgeBackups)).append("\n");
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
        // A null limit prints as "null"; Integer text has no newlines, so the replace leaves it
        // unchanged.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Create a builder with no initialized field (except for the default values).
     */
    public static class Builder {
      private BackupRetentionConfig instance;

      /**
       * Create an empty builder
       */
      public Builder() {
        this(new BackupRetentionConfig());
      }

      protected Builder(BackupRetentionConfig instance) {
        this.instance = instance;
      }

      /**
       * Both values are immutable Integers, so copying the references gives an independent copy.
       */
      protected Builder copyOf(BackupRetentionConfig value) {
          instance.setMaxBackups(value.maxBackups);
          instance.setMaxAgeBackups(value.maxAgeBackups);
          return this;
      }

      public Builder maxBackups(Integer maxBackups) {
          instance.maxBackups(maxBackups);
          return this;
      }

      public Builder maxAgeBackups(Integer maxAgeBackups) {
          instance.maxAgeBackups(maxAgeBackups);
          return this;
      }

      /**
       * returns a built BackupRetentionConfig instance.
       *
       * The builder is not reusable.
       */
      public BackupRetentionConfig build() {
        // The finally block runs after the return value is taken, so the caller gets the instance
        // and the builder is left holding null.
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

    /**
     * Create a builder with no initialized field.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Create a builder from this instance.
     */
    public Builder toBuilder() {
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
