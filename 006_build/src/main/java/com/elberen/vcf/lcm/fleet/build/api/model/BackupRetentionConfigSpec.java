/*
 * Request form of BackupRetentionConfig with the same two nullable limits. The classes share no
 * type, so converting between them needs explicit copying.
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
public class BackupRetentionConfigSpec {

  private Integer maxBackups;

  private Integer maxAgeBackups;
}
