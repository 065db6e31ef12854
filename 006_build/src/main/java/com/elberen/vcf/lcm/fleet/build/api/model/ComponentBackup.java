/*
 * Lists the backups of one component: its id, type and version, a name and a path, and the points
 * as plain strings. RestoreBackupSpec uses the same path and point field names.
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
public class ComponentBackup {

  private String componentId;

  private String componentType;

  private String componentVersion;

  private String name;

  private String path;

  private List<String> points;
}
