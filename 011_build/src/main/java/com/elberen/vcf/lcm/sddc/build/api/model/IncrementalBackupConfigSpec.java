/*
 * Holds the incremental-backup schedule as three nullable values that Jackson reads and writes
 * through the annotated getters, with the setters filling the fields. Equality, hashing and the
 * text form all cover the same three fields, so two specs built from the same JSON compare equal.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Schedule of incremental backups.
 */
@Schema(name = "IncrementalBackupConfigSpec", description = "Schedule of incremental backups")
public class IncrementalBackupConfigSpec {

  /**
   * Boxed types keep an absent JSON value as null, and equals() treats null as different from
   * false or 0: a spec with enabled null does not equal one with enabled false.
   */
  private Boolean enabled;
  private Integer interval;
  private Boolean fallbackToFull;

  @Schema(name = "enabled", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("enabled")
  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  @Schema(name = "interval", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("interval")
  public Integer getInterval() {
    return interval;
  }

  public void setInterval(Integer interval) {
    this.interval = interval;
  }

  @Schema(name = "fallbackToFull", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("fallbackToFull")
  public Boolean getFallbackToFull() {
    return fallbackToFull;
  }

  public void setFallbackToFull(Boolean fallbackToFull) {
    this.fallbackToFull = fallbackToFull;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    IncrementalBackupConfigSpec other = (IncrementalBackupConfigSpec) o;
    return Objects.equals(this.enabled, other.enabled) &&
        Objects.equals(this.interval, other.interval) &&
        Objects.equals(this.fallbackToFull, other.fallbackToFull);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals() compares, so changing a field after using the object as
    // a hash key or set member changes its hash and the lookup no longer finds it.
    return Objects.hash(enabled, interval, fallbackToFull);
  }

  @Override
  public String toString() {
    return "class IncrementalBackupConfigSpec {" +
        " enabled: " + enabled +
        " interval: " + interval +
        " fallbackToFull: " + fallbackToFull +
        " }";
  }
}
