/*
 * Describes a support bundle by id and name, with its creation time as an OffsetDateTime, its size
 * as a Long, and a URL.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.time.OffsetDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class SupportBundle {

  private String id;

  private String name;

  private OffsetDateTime createdTimestamp;

  private Long size;

  private String url;
}
