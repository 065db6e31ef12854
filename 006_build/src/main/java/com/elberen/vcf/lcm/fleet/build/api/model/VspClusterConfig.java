/*
 * Current settings of a VSP cluster, implementing ComponentConfig. It holds sizing, address pools
 * as string lists with a gateway and prefix for each family, DNS and NTP lists, placement, three
 * ingress points, volumes, a peer proxy and a ceip flag.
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
public class VspClusterConfig implements ComponentConfig {

  private String type;

  private String size;

  /**
   * The pools here are plain string lists, while VspClusterSpec takes VspClusterIPv4Pool and
   * VspClusterIPv6Pool objects.
   */
  private List<String> ipv4Pool;

  private List<String> ipv6Pool;

  private String gateway;

  private String prefix;

  private String ipv6Gateway;

  private String ipv6Prefix;

  private List<String> dnsServers;

  private List<String> ntpServers;

  private VcenterPlacement placement;

  private VspClusterIngress platformIngress;

  private VspClusterIngress fleetIngress;

  private VspClusterIngress instanceIngress;

  private List<VspVolume> volumes;

  private PeerProxy peerProxy;

  private Boolean ceip;
}
