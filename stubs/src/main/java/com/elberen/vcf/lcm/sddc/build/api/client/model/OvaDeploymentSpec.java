// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.Map;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OvaDeploymentSpec {
  private String fqdn;
  private String password;
  private String deploymentOption;
  private String dnsServers;
  private String ntpServers;
  private String dnsSuffix;
  private IPv4Settings ipv4Settings;
  private IPv6Settings ipv6Settings;
  private String networkName;
  private Map<String, String> extraConfigProperties;
}
