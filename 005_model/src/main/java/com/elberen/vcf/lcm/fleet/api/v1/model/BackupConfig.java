/*
 * Holds the backup settings of a component or cluster as four optional nested parts: full
 * schedule, incremental schedule, retention and storage. Jackson reads and writes each part under
 * the name on its getter, and @Valid on every getter lets a Bean Validation run descend into the
 * nested objects. Values get in through plain setters, through chaining methods that return this,
 * or through the nested Builder, which fills one instance and hands it over on build. Equality,
 * hashing and the text form all use the same four fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Objects;

/**
 * Backup configuration for a component/cluster.
 **/
@Schema(name = "BackupConfig", description = "Backup configuration for a component/cluster.")
public class BackupConfig {

    /**
     * Each part may stay null, since its schema marks it not required; equals, hashCode and
     * toString all accept null.
     */
    private FullBackupConfig fullSchedule;
    private IncrementalBackupConfig incrementalSchedule;
    private BackupRetentionConfig retention;
    private BackupStorageConfig storage;

    /**
     * Create an instance of BackupConfig
     **/
    public BackupConfig() {
    }

    /**
     * Chaining form of setFullSchedule: it stores the same reference and returns this, so calls
     * can be strung together, e.g. new BackupConfig().fullSchedule(f).retention(r).
     */
    public BackupConfig fullSchedule(FullBackupConfig fullSchedule) {
        this.fullSchedule = fullSchedule;
        return this;
    }

    /**
     * Get fullSchedule
     *
     * @return fullSchedule
     **/
    @Valid
    @Schema(name = "fullSchedule", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("fullSchedule")
    public FullBackupConfig getFullSchedule() {
        return fullSchedule;
    }

    public void setFullSchedule(FullBackupConfig fullSchedule) {
        this.fullSchedule = fullSchedule;
    }

    public BackupConfig incrementalSchedule(IncrementalBackupConfig incrementalSchedule) {
        this.incrementalSchedule = incrementalSchedule;
        return this;
    }

    /**
     * Get incrementalSchedule
     *
     * @return incrementalSchedule
     **/
    @Valid
    @Schema(name = "incrementalSchedule", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("incrementalSchedule")
    public IncrementalBackupConfig getIncrementalSchedule() {
        return incrementalSchedule;
    }

    public void setIncrementalSchedule(IncrementalBackupConfig incrementalSchedule) {
        this.incrementalSchedule = incrementalSchedule;
    }

    public BackupConfig retention(BackupRetentionConfig retention) {
        this.retention = retention;
        return this;
    }

    /**
     * Get retention
     *
     * @return retention
     **/
    @Valid
    @Schema(name = "retention", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("retention")
    public BackupRetentionConfig getRetention() {
        return retention;
    }

    public void setRetention(BackupRetentionConfig retention) {
        this.retention = retention;
    }

    public BackupConfig storage(BackupStorageConfig storage) {
        this.storage = storage;
        return this;
    }

    /**
     * Get storage
     *
     * @return storage
     **/
    @Valid
    @Schema(name = "storage", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("storage")
    public BackupStorageConfig getStorage() {
        return storage;
    }

    public void setStorage(BackupStorageConfig storage) {
        this.storage = storage;
    }

    /**
     * Compares by exact runtime class, so a subclass instance never equals a plain BackupConfig
     * even with the same fields. Fields are compared with Objects.equals, so two nulls count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupConfig backupConfig = (BackupConfig) o;
        return Objects.equals(this.fullSchedule, backupConfig.fullSchedule)
                && Objects.equals(this.incrementalSchedule, backupConfig.incrementalSchedule)
                && Objects.equals(this.retention, backupConfig.retention)
                && Objects.equals(this.storage, backupConfig.storage);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals, so equal configs always get equal hash codes.
        return Objects.hash(fullSchedule, incrementalSchedule, retention, storage);
    }

    @Override
    public String toString() {
        // Writes one field per line; nested values go through toIndentedString so their lines sit
        // one level inside this block.
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupConfig {\n");
        sb.append("    fullSchedule: ").append(toIndentedString(fullSchedule)).append("\n");
        sb.append("    incrementalSchedule: ").append(toIndentedString(incrementalSchedule)).append("\n");
        sb.append("    retention: ").append(toIndentedString(retention)).append("\n");
        sb.append("    storage: ").append(toIndentedString(storage)).append("\n");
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
        // Shifts every line after the first four spaces to the right. For example, a nested "class
        // X {\n    a: 1\n}" becomes "class X {\n        a: 1\n    }", one level deeper than its
        // parent.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Create a builder with no initialized field (except for the default values).
     */
    public static class Builder {
      /**
       * The object being filled; build sets it to null, after which the builder holds nothing.
       */
      private BackupConfig instance;

      /**
       * Create an empty builder
       */
      public Builder() {
        this(new BackupConfig());
      }

      protected Builder(BackupConfig instance) {
        this.instance = instance;
      }

      /**
       * Copies references only, so the new instance shares its nested schedule, retention and
       * storage objects with value; a change to one of those objects shows in both.
       */
      protected Builder copyOf(BackupConfig value) {
          instance.setFullSchedule(value.fullSchedule);
          instance.setIncrementalSchedule(value.incrementalSchedule);
          instance.setRetention(value.retention);
          instance.setStorage(value.storage);
          return this;
      }

      public Builder fullSchedule(FullBackupConfig fullSchedule) {
          instance.fullSchedule(fullSchedule);
          return this;
      }

      public Builder incrementalSchedule(IncrementalBackupConfig incrementalSchedule) {
          instance.incrementalSchedule(incrementalSchedule);
          return this;
      }

      public Builder retention(BackupRetentionConfig retention) {
          instance.retention(retention);
          return this;
      }

      public Builder storage(BackupStorageConfig storage) {
          instance.storage(storage);
          return this;
      }

      /**
       * returns a built BackupConfig instance.
       *
       * The builder is not reusable.
       */
      public BackupConfig build() {
        // The finally block runs after the return value is taken, so the caller gets the filled
        // instance while the builder drops it. A second build returns null, and any later setter
        // call on this builder throws NullPointerException.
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
      // Starts from a fresh empty instance and copies this one's fields into it. Edits made
      // through the builder leave this object untouched, but the nested objects stay shared.
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
