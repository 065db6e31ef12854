/*
 * Holds a backup configuration made of four nested parts (full schedule, incremental schedule,
 * retention and storage) as a Jackson-mapped bean read from and written to JSON. Each part can be
 * set through a fluent method that returns this for chaining, or through a plain setter that
 * Jackson calls. It is read back through a getter that may return null. Equality, hashing and the
 * text form are all built from the same four fields, so two instances that agree field by field
 * behave as the same key in hash-based collections.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Configuration to backup the Components
 **/
@JsonPropertyOrder({
  // Fixes the order of keys when serializing, reusing the public name constants so a renamed key
  // changes in one place only.
  BackupConfig.JSON_PROPERTY_FULL_SCHEDULE,
  BackupConfig.JSON_PROPERTY_INCREMENTAL_SCHEDULE,
  BackupConfig.JSON_PROPERTY_RETENTION,
  BackupConfig.JSON_PROPERTY_STORAGE
})
public class BackupConfig {

  // Each JSON key name is kept as a constant so the property order and the getter and setter
  // annotations all refer to the same string.
  public static final String JSON_PROPERTY_FULL_SCHEDULE = "fullSchedule";
  private FullBackupConfig fullSchedule;

  public static final String JSON_PROPERTY_INCREMENTAL_SCHEDULE = "incrementalSchedule";
  private IncrementalBackupConfig incrementalSchedule;

  public static final String JSON_PROPERTY_RETENTION = "retention";
  private BackupRetentionConfig retention;

  public static final String JSON_PROPERTY_STORAGE = "storage";
  private BackupStorageConfig storage;

  // No-argument constructor Jackson needs to create the bean before calling setters; all four
  // fields start null.
  public BackupConfig() {}

  // Fluent form of the setter: assigns the value and returns this, so calls chain, e.g. new
  // BackupConfig().fullSchedule(f).storage(s).
  public BackupConfig fullSchedule(FullBackupConfig fullSchedule) {

    this.fullSchedule = fullSchedule;
    return this;
  }

  /**
   * Full backup scheduling configuration
   *
   * @return fullSchedule
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_FULL_SCHEDULE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public FullBackupConfig getFullSchedule() {
    return fullSchedule;
  }

  // USE_DEFAULTS leaves the rule for writing null values to the class or mapper settings instead
  // of fixing one here.
  @JsonProperty(JSON_PROPERTY_FULL_SCHEDULE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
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
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_INCREMENTAL_SCHEDULE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public IncrementalBackupConfig getIncrementalSchedule() {
    return incrementalSchedule;
  }

  @JsonProperty(JSON_PROPERTY_INCREMENTAL_SCHEDULE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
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
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_RETENTION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public BackupRetentionConfig getRetention() {
    return retention;
  }

  @JsonProperty(JSON_PROPERTY_RETENTION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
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
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_STORAGE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public BackupStorageConfig getStorage() {
    return storage;
  }

  @JsonProperty(JSON_PROPERTY_STORAGE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setStorage(BackupStorageConfig storage) {
    this.storage = storage;
  }

  /**
   * Return true if this BackupConfig object is equal to o.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Compares exact runtime classes rather than using instanceof, so an instance of a subclass is
    // never equal to a plain BackupConfig, even with the same field values.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BackupConfig backupConfig = (BackupConfig) o;
    // Objects.equals treats two null fields as equal, so two freshly built instances with nothing
    // set compare equal.
    return Objects.equals(this.fullSchedule, backupConfig.fullSchedule) &&
        Objects.equals(this.incrementalSchedule, backupConfig.incrementalSchedule) &&
        Objects.equals(this.retention, backupConfig.retention) &&
        Objects.equals(this.storage, backupConfig.storage);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the four fields that equals compares, which keeps the hash codes of equal
    // objects equal; Objects.hash accepts null entries.
    return Objects.hash(fullSchedule, incrementalSchedule, retention, storage);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BackupConfig {\n");
    sb.append("    fullSchedule: ").append(toIndentedString(fullSchedule)).append("\n");
    // Nested values go through toIndentedString so that their multi-line text lines up under this
    // object's field name.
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
    if (o == null) {
      return "null";
    }
    // Shifts every line after the first by four spaces: a nested text of the lines "class X {", "
    // a: 1" and "}" comes back with its last two lines four spaces further in, so its closing
    // brace sits at the outer field's indentation.
    return o.toString().replace("\n", "\n    ");
  }

}
