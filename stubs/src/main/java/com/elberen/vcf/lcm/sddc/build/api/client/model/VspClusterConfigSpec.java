// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VspClusterConfigSpec {
  private String type;
  private String size;
  private List<String> ipv4Pool;
  private List<String> ipv6Pool;
  private List<String> dnsServers;
  private List<String> ntpServers;
  private VspClusterIngress platformIngress;
  private VspClusterIngress fleetIngress;
  private VspClusterIngress instanceIngress;
  private List<VspVolumeBase> volumes;
  private BackupConfigSpec backupConfigSpec;
  private PeerProxy peerProxy;
  private Boolean ceip;
}
