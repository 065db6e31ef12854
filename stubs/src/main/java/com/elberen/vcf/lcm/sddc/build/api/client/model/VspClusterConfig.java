// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VspClusterConfig {
  private String type;
  private String size;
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
