/*
 * Named group of prechecks with its own status and its start and end times; PrecheckResult holds a
 * list of these groups.
 */
package com.elberen.vcf.lcm.task.api.v1.model;

import java.time.OffsetDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder", toBuilder = true)
public class PrecheckGroup {
  private String id;
  private LocalizableMessage name;
  private PrecheckStatus status;
  private OffsetDateTime startTime;
  private OffsetDateTime endTime;
  private List<Precheck> prechecks;
}
