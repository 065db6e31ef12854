/*
 * Holds whether full backups are on and the schedule they follow. The schedule is kept as a nested
 * BackupScheduleSpec. The bean is Jackson-mapped with value equality and a readable toString.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Schedule of full backups.
 */
@Schema(name = "FullBackupConfigSpec", description = "Schedule of full backups")
public class FullBackupConfigSpec {

  /**
   * A boxed Boolean has three states: null means the property was absent, and it is neither true
   * nor false.
   */
  private Boolean enabled;
  /**
   * Equality and hashing of this class reach into the schedule's own equals and hashCode.
   */
  private BackupScheduleSpec schedule;

  @Schema(name = "enabled", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("enabled")
  public Boolean getEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  @Schema(name = "schedule", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("schedule")
  public BackupScheduleSpec getSchedule() {
    return schedule;
  }

  public void setSchedule(BackupScheduleSpec schedule) {
    this.schedule = schedule;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FullBackupConfigSpec other = (FullBackupConfigSpec) o;
    // A spec with enabled null does not equal one with enabled false, since Objects.equals only
    // matches null to null.
    return Objects.equals(this.enabled, other.enabled) &&
        Objects.equals(this.schedule, other.schedule);
  }

  @Override
  public int hashCode() {
    // With both fields null the hash is 961; a set schedule adds its own hash into the second
    // step.
    return Objects.hash(enabled, schedule);
  }

  @Override
  public String toString() {
    return "class FullBackupConfigSpec {" +
        " enabled: " + enabled +
        " schedule: " + schedule +
        " }";
  }
}
