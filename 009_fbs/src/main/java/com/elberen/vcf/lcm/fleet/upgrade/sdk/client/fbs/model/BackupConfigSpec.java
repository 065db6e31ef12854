/*
 * Describes a backup configuration as a JSON-mapped bean: an encryption passphrase string, plus
 * full-schedule, incremental-schedule, retention and storage parts typed as their Spec variants.
 * It has the same shape as BackupConfig plus the passphrase. Values enter through fluent methods
 * or setters and leave through getters that may return null. equals, hashCode and toString all
 * cover the same five fields, so they stay consistent with each other.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Configuration schema to backup the components
 **/
@JsonPropertyOrder({
  // Serialization writes encryptionPassphrase first, then the four nested parts in the listed
  // order.
  BackupConfigSpec.JSON_PROPERTY_ENCRYPTION_PASSPHRASE,
  BackupConfigSpec.JSON_PROPERTY_FULL_SCHEDULE,
  BackupConfigSpec.JSON_PROPERTY_INCREMENTAL_SCHEDULE,
  BackupConfigSpec.JSON_PROPERTY_RETENTION,
  BackupConfigSpec.JSON_PROPERTY_STORAGE
})
public class BackupConfigSpec {

  public static final String JSON_PROPERTY_ENCRYPTION_PASSPHRASE = "encryptionPassphrase";
  // Held as a plain string with no format check here; any value, including an empty string or
  // null, is stored as given.
  private String encryptionPassphrase;

  public static final String JSON_PROPERTY_FULL_SCHEDULE = "fullSchedule";
  private FullBackupConfigSpec fullSchedule;

  public static final String JSON_PROPERTY_INCREMENTAL_SCHEDULE = "incrementalSchedule";
  private IncrementalBackupConfigSpec incrementalSchedule;

  public static final String JSON_PROPERTY_RETENTION = "retention";
  private BackupRetentionConfigSpec retention;

  public static final String JSON_PROPERTY_STORAGE = "storage";
  private BackupStorageConfigSpec storage;

  // Jackson builds the object through this constructor and then fills fields via the annotated
  // setters; every field starts null.
  public BackupConfigSpec() {}

  // Returns this after assigning, so a spec can be assembled in one expression, e.g. new
  // BackupConfigSpec().encryptionPassphrase(p).storage(s).
  public BackupConfigSpec encryptionPassphrase(String encryptionPassphrase) {

    this.encryptionPassphrase = encryptionPassphrase;
    return this;
  }

  /**
   * The encryption passphrase.
   *
   * @return encryptionPassphrase
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_ENCRYPTION_PASSPHRASE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getEncryptionPassphrase() {
    return encryptionPassphrase;
  }

  // Setter used by Jackson when reading JSON; the same key constant as the getter keeps reading
  // and writing symmetric.
  @JsonProperty(JSON_PROPERTY_ENCRYPTION_PASSPHRASE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setEncryptionPassphrase(String encryptionPassphrase) {
    this.encryptionPassphrase = encryptionPassphrase;
  }

  public BackupConfigSpec fullSchedule(FullBackupConfigSpec fullSchedule) {

    this.fullSchedule = fullSchedule;
    return this;
  }

  /**
   * The full process backup configuration.
   *
   * @return fullSchedule
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_FULL_SCHEDULE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public FullBackupConfigSpec getFullSchedule() {
    return fullSchedule;
  }

  @JsonProperty(JSON_PROPERTY_FULL_SCHEDULE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFullSchedule(FullBackupConfigSpec fullSchedule) {
    this.fullSchedule = fullSchedule;
  }

  // Accepts null, which clears any schedule set earlier.
  public BackupConfigSpec incrementalSchedule(
      IncrementalBackupConfigSpec incrementalSchedule) {

    this.incrementalSchedule = incrementalSchedule;
    return this;
  }

  /**
   * The incremental process backup configuration.
   *
   * @return incrementalSchedule
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_INCREMENTAL_SCHEDULE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public IncrementalBackupConfigSpec getIncrementalSchedule() {
    return incrementalSchedule;
  }

  @JsonProperty(JSON_PROPERTY_INCREMENTAL_SCHEDULE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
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
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_RETENTION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public BackupRetentionConfigSpec getRetention() {
    return retention;
  }

  @JsonProperty(JSON_PROPERTY_RETENTION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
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
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_STORAGE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public BackupStorageConfigSpec getStorage() {
    return storage;
  }

  @JsonProperty(JSON_PROPERTY_STORAGE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setStorage(BackupStorageConfigSpec storage) {
    this.storage = storage;
  }

  /**
   * Return true if this BackupConfigSpec object is equal to o.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses exact class comparison, so a subclass instance never equals a BackupConfigSpec under
    // this method, even with matching fields.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BackupConfigSpec backupConfigSpec = (BackupConfigSpec) o;
    // All five fields take part, so two specs that differ only in their passphrase are unequal; a
    // null field matches only another null.
    return Objects.equals(this.encryptionPassphrase, backupConfigSpec.encryptionPassphrase) &&
        Objects.equals(this.fullSchedule, backupConfigSpec.fullSchedule) &&
        Objects.equals(this.incrementalSchedule, backupConfigSpec.incrementalSchedule) &&
        Objects.equals(this.retention, backupConfigSpec.retention) &&
        Objects.equals(this.storage, backupConfigSpec.storage);
  }

  @Override
  public int hashCode() {
    // Built from the same five fields that equals compares, so equal specs always hash alike; null
    // fields are accepted.
    return Objects.hash(encryptionPassphrase, fullSchedule, incrementalSchedule, retention, storage);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BackupConfigSpec {\n");
    // Each value passes through toIndentedString, so nested multi-line objects keep their layout
    // inside this block.
    sb.append("    encryptionPassphrase: ").append(toIndentedString(encryptionPassphrase)).append("\n");
    sb.append("    fullSchedule: ").append(toIndentedString(fullSchedule)).append("\n");
    sb.append("    incrementalSchedule: ").append(toIndentedString(incrementalSchedule)).append(
        "\n");
    sb.append("    retention: ").append(toIndentedString(retention)).append("\n");
    sb.append("    storage: ").append(toIndentedString(storage)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    // Returns the literal text "null", so an unset part still shows up as a line in the output
    // instead of being skipped.
    if (o == null) {
      return "null";
    }
    // Adds four spaces after every line break, so a nested object's later lines sit one level
    // deeper than its first line.
    return o.toString().replace("\n", "\n    ");
  }

}
