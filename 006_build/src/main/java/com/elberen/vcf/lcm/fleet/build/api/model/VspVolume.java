/*
 * A volume with id, name and description, its capacity, total capacity and used amount held as
 * strings, and an Integer count.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class VspVolume {

  private String id;

  private String name;

  private String description;

  private String capacity;

  private String totalCapacity;

  private String used;

  private Integer count;
}
