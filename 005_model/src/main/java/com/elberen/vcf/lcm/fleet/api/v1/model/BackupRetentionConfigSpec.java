package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.Min;

import java.util.Objects;

/**
 * Retention configuration for backups. The properties are mutually exclusive.
 **/
@Schema(name = "BackupRetentionConfigSpec", description = "Retention configuration for backups. The properties are mutually exclusive.")
public class BackupRetentionConfigSpec {

    /**
     * The schema describes the two limits as mutually exclusive, but nothing in this class rejects
     * a spec that sets both.
     */
    private Integer maxBackups;
    private Integer maxAgeBackups;

    /**
     * Create an instance of BackupRetentionConfigSpec
     **/
    public BackupRetentionConfigSpec() {
    }

    public BackupRetentionConfigSpec maxBackups(Integer maxBackups) {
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

    public BackupRetentionConfigSpec maxAgeBackups(Integer maxAgeBackups) {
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
        BackupRetentionConfigSpec backupRetentionConfigSpec = (BackupRetentionConfigSpec) o;
        // Equality looks only at the two limits and treats null as equal to null.
        return Objects.equals(this.maxBackups, backupRetentionConfigSpec.maxBackups)
                && Objects.equals(this.maxAgeBackups, backupRetentionConfigSpec.maxAgeBackups);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, as the hashCode contract needs.
        return Objects.hash(maxBackups, maxAgeBackups);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupRetentionConfigSpec {\n");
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
        // A null limit prints as "null"; numbers have no newlines, so the indent step changes
        // nothing here.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Create a builder with no initialized field (except for the default values).
     */
    public static class Builder {
      private BackupRetentionConfigSpec instance;

      /**
       * Create an empty builder
       */
      public Builder() {
        this(new BackupRetentionConfigSpec());
      }

      protected Builder(BackupRetentionConfigSpec instance) {
        this.instance = instance;
      }

      /**
       * Copies both limits as they are, including a spec that violates the exclusivity rule.
       */
      protected Builder copyOf(BackupRetentionConfigSpec value) {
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
       * returns a built BackupRetentionConfigSpec instance.
       *
       * The builder is not reusable.
       */
      public BackupRetentionConfigSpec build() {
        // The builder gives its instance away once; any use after build() sees null.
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
