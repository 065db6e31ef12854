/*
 * Proxy settings: host and port, TLS and credential switches, username and password, an encoded
 * certificate, and domain and IP exclusions, each held as a single string.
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
