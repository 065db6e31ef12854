/*
 * IPv4 address pool built from a CIDR, a start-to-end VspClusterIpRange, a list of addresses and a
 * list of excluded addresses.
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
public class VspClusterIPv4Pool {

  private String cidr;

  private VspClusterIpRange ipRange;

  private List<String> addresses;

  private List<String> excludedAddresses;
}
