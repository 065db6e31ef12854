/*
 * Describes when a backup runs: a start time with its UTC offset and the weekdays on which it
 * repeats.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.time.OffsetTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class BackupSchedule {

  private OffsetTime startTime;

  private List<DaysEnum> days;

  /**
   * This is its own enum rather than java.time.DayOfWeek. Jackson maps it by constant name, such
   * as "MONDAY".
   */
  public enum DaysEnum {
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
  }
}
