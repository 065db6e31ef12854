/*
 * Extends ComponentImportSpec with size and vmId strings, which Lombok gives getters and setters.
 */
package com.elberen.vcf.lcm.fleet.build.model;

import com.elberen.vcf.lcm.fleet.build.api.model.ComponentImportSpec;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LegacyComponentImportSpec extends ComponentImportSpec {
  private String size;
  private String vmId;
}
