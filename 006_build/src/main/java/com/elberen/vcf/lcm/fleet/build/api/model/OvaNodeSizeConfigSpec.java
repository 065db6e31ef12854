/*
 * Resizes the node identified by nodeId to a named size. It can also add a disk of
 * additionalDiskSize on the given datastore id.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class OvaNodeSizeConfigSpec {

  private UUID nodeId;

  private String size;

  private Long additionalDiskSize;

  private String additionalDiskDatastoreId;
}
