/*
 * Backup request, chosen when actionType is "ComponentsBackupSpec". It lists the component ids as
 * strings rather than UUIDs.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class ComponentsBackupSpec implements BackupRestoreSpec {

  private String actionType;

  private List<String> componentIds;
}
