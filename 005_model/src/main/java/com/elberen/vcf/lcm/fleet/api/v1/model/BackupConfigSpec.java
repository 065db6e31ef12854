/*
 * Carries the backup settings given for a component or cluster: a passphrase string plus optional
 * full schedule, incremental schedule, retention and storage parts of the Spec types. Jackson maps
 * each field under its getter's name. @Valid on the four nested getters lets Bean Validation check
 * inside them, while the passphrase has no constraint. Instances are filled through setters,
 * chaining methods or the nested Builder. equals, hashCode and toString all cover the same five
 * fields, passphrase included.
 */
package com.elberen.vcf.lcm.fleet.api.v1.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Objects;

/**
 * Backup configuration for a component/cluster.
 **/
@Schema(name = "BackupConfigSpec", description = "Backup configuration for a component/cluster.")
public class BackupConfigSpec {

    /**
     * Plain string with no validation here; it stays null when unset and is compared, hashed and
     * printed like the other fields.
     */
    private String encryptionPassphrase;
    private FullBackupConfigSpec fullSchedule;
    private IncrementalBackupConfigSpec incrementalSchedule;
    private BackupRetentionConfigSpec retention;
    private BackupStorageConfigSpec storage;

    /**
     * Create an instance of BackupConfigSpec
     **/
    public BackupConfigSpec() {
    }

    /**
     * Stores the value and returns this for chaining, e.g. new
     * BackupConfigSpec().encryptionPassphrase(p).storage(s).
     */
    public BackupConfigSpec encryptionPassphrase(String encryptionPassphrase) {
        this.encryptionPassphrase = encryptionPassphrase;
        return this;
    }

    /**
     * Passphrase for encrypting the backups.
     *
     * @return encryptionPassphrase
     **/
    @Schema(name = "encryptionPassphrase", description = "Passphrase for encrypting the backups.", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @JsonProperty("encryptionPassphrase")
    public String getEncryptionPassphrase() {
        return encryptionPassphrase;
    }

    public void setEncryptionPassphrase(String encryptionPassphrase) {
        this.encryptionPassphrase = encryptionPassphrase;
    }

    /**
     * Chaining setter: it keeps the given reference as is, so later changes to that object show
     * through this spec.
     */
    public BackupConfigSpec fullSchedule(FullBackupConfigSpec fullSchedule) {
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
    public FullBackupConfigSpec getFullSchedule() {
        return fullSchedule;
    }

    public void setFullSchedule(FullBackupConfigSpec fullSchedule) {
        this.fullSchedule = fullSchedule;
    }

    public BackupConfigSpec incrementalSchedule(IncrementalBackupConfigSpec incrementalSchedule) {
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
    public IncrementalBackupConfigSpec getIncrementalSchedule() {
        return incrementalSchedule;
    }

    public void setIncrementalSchedule(IncrementalBackupConfigSpec incrementalSchedule) {
        this.incrementalSchedule = incrementalSchedule;
    }

    public BackupConfigSpec retention(BackupRetentionConfigSpec retention) {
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
    public BackupRetentionConfigSpec getRetention() {
        return retention;
    }

    public void setRetention(BackupRetentionConfigSpec retention) {
        this.retention = retention;
    }

    public BackupConfigSpec storage(BackupStorageConfigSpec storage) {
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
    public BackupStorageConfigSpec getStorage() {
        return storage;
    }

    public void setStorage(BackupStorageConfigSpec storage) {
        this.storage = storage;
    }

    /**
     * Two specs are equal only when they have the exact same class and all five fields match under
     * Objects.equals. A different passphrase alone makes them unequal, and two nulls match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        BackupConfigSpec backupConfigSpec = (BackupConfigSpec) o;
        return Objects.equals(this.encryptionPassphrase, backupConfigSpec.encryptionPassphrase)
                && Objects.equals(this.fullSchedule, backupConfigSpec.fullSchedule)
                && Objects.equals(this.incrementalSchedule, backupConfigSpec.incrementalSchedule)
                && Objects.equals(this.retention, backupConfigSpec.retention)
                && Objects.equals(this.storage, backupConfigSpec.storage);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields as equals, so equal specs hash alike. A spec with every
        // field null still gets a fixed value.
        return Objects.hash(encryptionPassphrase, fullSchedule, incrementalSchedule, retention, storage);
    }

    @Override
    public String toString() {
        // Prints one line per field in declaration order, passphrase first, with nested blocks
        // indented by toIndentedString.
        StringBuilder sb = new StringBuilder();
        sb.append("class BackupConfigSpec {\n");
        sb.append("    encryptionPassphrase: ").append(toIndentedString(encryptionPassphrase)).append("\n");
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
        // A nested multi-line value has each line after its first pushed right by four spaces, so
        // "a {\n}" is printed as "a {\n    }". A null field prints as null.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Create a builder with no initialized field (except for the default values).
     */
    public static class Builder {
      /**
       * The spec being filled; build replaces it with null, so the builder yields one object at
       * most.
       */
      private BackupConfigSpec instance;

      /**
       * Create an empty builder
       */
      public Builder() {
        this(new BackupConfigSpec());
      }

      protected Builder(BackupConfigSpec instance) {
        this.instance = instance;
      }

      /**
       * Assigns through the public setters and copies references, so the passphrase string and
       * nested Spec objects are shared with value, not duplicated.
       */
      protected Builder copyOf(BackupConfigSpec value) {
          instance.setEncryptionPassphrase(value.encryptionPassphrase);
          instance.setFullSchedule(value.fullSchedule);
          instance.setIncrementalSchedule(value.incrementalSchedule);
          instance.setRetention(value.retention);
          instance.setStorage(value.storage);
          return this;
      }

      /**
       * Delegates to the spec's chaining method and returns the builder, so builder calls chain
       * the same way.
       */
      public Builder encryptionPassphrase(String encryptionPassphrase) {
          instance.encryptionPassphrase(encryptionPassphrase);
          return this;
      }

      public Builder fullSchedule(FullBackupConfigSpec fullSchedule) {
          instance.fullSchedule(fullSchedule);
          return this;
      }

      public Builder incrementalSchedule(IncrementalBackupConfigSpec incrementalSchedule) {
          instance.incrementalSchedule(incrementalSchedule);
          return this;
      }

      public Builder retention(BackupRetentionConfigSpec retention) {
          instance.retention(retention);
          return this;
      }

      public Builder storage(BackupStorageConfigSpec storage) {
          instance.storage(storage);
          return this;
      }

      /**
       * returns a built BackupConfigSpec instance.
       *
       * The builder is not reusable.
       */
      public BackupConfigSpec build() {
        // The return value is taken before finally clears the field. The caller keeps the spec, a
        // second build returns null, and setter calls after build throw NullPointerException.
        try {
          return instance;
        } finally {
          // ensure that this.instance is not reused
          instance = null;
        }
      }

      @Override
      public String toString() {
        // Shows the builder class and the spec being filled, or =(null) once build has run.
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
      // Copies this spec's fields into a new empty spec, so builder edits never touch this object,
      // while nested objects remain shared.
      Builder builder = new Builder();
      return builder.copyOf(this);
    }

}
