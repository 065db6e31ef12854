/*
 * State of one SDDC LCM as the fleet sees it: its Vcenter, its VSP clusters, its fleet depot, its
 * backup settings and its ServiceStatus.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class SddcLcm {

  private UUID id;

  private String fqdn;

  /**
   * This is a boxed Boolean, so it can be null as well as true or false.
   */
  private Boolean isPrimary;

  /**
   * The SDDC group is held here as flat fields, where SddcLcmRegisterSpec nests it as an
   * SddcGroupSpec.
   */
  private String sddcGroupId;

  private String sddcGroupName;

  private String sddcGroupFqdn;

  private String sddcGroupCertificate;

  private Vcenter vcenter;

  private List<VspCluster> vspClusters;

  private FleetDepot fleetDepot;

  private BackupConfig backupConfig;

  private ServiceStatus status;
}
