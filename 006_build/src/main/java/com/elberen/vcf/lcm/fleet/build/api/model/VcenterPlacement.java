/*
 * Where something is placed inside a Vcenter: datacenter, cluster, datastore, VM folder, network
 * and resource pool, each held as a string.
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
public class VcenterPlacement {

  private Vcenter vcenter;

  private String datacenter;

  private String cluster;

  private String datastore;

  private String vmFolder;

  private String network;

  private String resourcePool;
}
