/*
 * Maps a backup schedule to JSON as a start time plus a list of weekdays, each weekday bound to
 * its wire string through DaysEnum. Jackson reads and writes the bean through the annotated
 * getters and plain setters. Equality, hashing and toString all cover both fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * Days and start time of a backup schedule.
 */
@Schema(name = "BackupScheduleSpec", description = "Days and start time of a backup schedule")
public class BackupScheduleSpec {

  /**
   * Each constant's wire value is the same text as its name, so both JSON and toString show e.g.
   * "MONDAY".
   */
  public enum DaysEnum {
    MONDAY("MONDAY"),
    TUESDAY("TUESDAY"),
    WEDNESDAY("WEDNESDAY"),
    THURSDAY("THURSDAY"),
    FRIDAY("FRIDAY"),
    SATURDAY("SATURDAY"),
    SUNDAY("SUNDAY");

    private final String value;

    DaysEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Jackson calls this to turn a JSON string into a constant; the match is exact and
     * case-sensitive, so "monday" and null both throw and the document fails to deserialize.
     */
    @JsonCreator
    public static DaysEnum fromValue(String value) {
      for (DaysEnum b : DaysEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  /**
   * Kept as free text; nothing in this class checks its format.
   */
  private String startTime;
  private List<DaysEnum> days;

  @Schema(name = "startTime", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("startTime")
  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  @Schema(name = "days", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("days")
  public List<DaysEnum> getDays() {
    return days;
  }

  public void setDays(List<DaysEnum> days) {
    this.days = days;
  }

  /**
   * Compares by exact class, so an instance of a subclass never equals a BackupScheduleSpec, and
   * the days lists must match in order.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BackupScheduleSpec other = (BackupScheduleSpec) o;
    return Objects.equals(this.startTime, other.startTime) &&
        Objects.equals(this.days, other.days);
  }

  @Override
  public int hashCode() {
    // Consistent with equals; an empty instance hashes to 961, since each null field adds 0 and
    // the seed 1 is multiplied by 31 twice.
    return Objects.hash(startTime, days);
  }

  @Override
  public String toString() {
    // Null fields print as "null", and days prints through the enum values, e.g. "days: [MONDAY,
    // FRIDAY]".
    return "class BackupScheduleSpec {" +
        " startTime: " + startTime +
        " days: " + days +
        " }";
  }
}
