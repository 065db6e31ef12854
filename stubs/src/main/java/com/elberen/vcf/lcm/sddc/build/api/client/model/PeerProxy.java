// Stand-in for the generated model of the SDDC LCM build API client (not available).
package com.elberen.vcf.lcm.sddc.build.api.client.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Data;

@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PeerProxy {
  private String host;
  private Integer port;
  private Boolean tlsEnabled;
  private Boolean credentialsEnabled;
  private String username;
  private String password;
  private String encodedCertificate;
  private String excludeDomains;
  private String excludeIpAddresses;
}
