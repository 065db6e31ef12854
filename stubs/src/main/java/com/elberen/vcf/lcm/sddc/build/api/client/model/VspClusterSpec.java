// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;
import java.util.UUID;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VspClusterSpec {
  private String deploymentType;
  private UUID clusterId;
  private String name;
  private String version;
  private ComponentRepository repository;
  private String size;
  private String platformFqdn;
  private String fleetFqdn;
  private String instanceFqdn;
  private String systemUserPassword;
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
