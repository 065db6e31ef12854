/*
 * Spec for deploying a VSP cluster under an SDDC LCM, implementing ComponentSpec. It covers
 * identity, version and repository, three FQDNs, a pool object per IP family, internal cluster
 * CIDRs, gateway CIDRs, and DNS and NTP lists.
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
public class VspClusterSpec implements ComponentSpec {

  private String deploymentType;

  private UUID sddcLcmId;

  private UUID clusterId;

  private String name;

  private String version;

  private ComponentRepository repository;

  private String size;

  private String platformFqdn;

  private String fleetFqdn;

  private String instanceFqdn;

  private String systemUserPassword;

  /**
   * Pools are objects here, while VspClusterConfig keeps its pools as string lists.
   */
  private VspClusterIPv4Pool ipv4Pool;

  private VspClusterIPv6Pool ipv6Pool;

  private String internalClusterCidrIpv4;

  private String internalClusterCidrIpv6;

  private String networkMoId;

  private String gatewayCidrIpv4;

  private String gatewayCidrIpv6;

  private List<String> dnsServers;

  private List<String> ntpServers;
}
