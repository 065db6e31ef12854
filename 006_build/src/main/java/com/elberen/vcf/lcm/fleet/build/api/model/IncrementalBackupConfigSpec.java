/*
 * Request form of IncrementalBackupConfig with the same three nullable fields.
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
public class IncrementalBackupConfigSpec {

  private Boolean enabled;

  private Integer interval;

  private Boolean fallbackToFull;

  /**
   * Fluent setter for enabled only; it mutates this instance and returns it. The other two fields
   * are set through the setters or the builder.
   */
  public IncrementalBackupConfigSpec enabled(Boolean enabled) {
    this.enabled = enabled;
    return this;
  }
}
