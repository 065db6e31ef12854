/*
 * Per-node deployment settings: fqdn, password and deployment option; DNS, NTP and network
 * choices; IPv4 and IPv6 settings; and extra string properties.
 */
package com.elberen.vcf.lcm.fleet.build.api.model;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class OvaDeploymentSpec {

  private String fqdn;

  private String password;

  private String deploymentOption;

  /**
   * dnsServers and ntpServers are single strings here, unlike the List fields of
   * OvaComponentConfig, so any separator format is left to whatever reads them.
   */
  private String dnsServers;

  private String ntpServers;

  private String dnsSuffix;

  private IPv4Settings ipv4Settings;

  private IPv6Settings ipv6Settings;

  private String networkName;

  private Map<String, String> extraConfigProperties;
}
