/*
 * IPv6 address pool built from a CIDR, a VspClusterIpRangeV6, a list of addresses and a list of
 * excluded addresses.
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
public class VspClusterIPv6Pool {

  private String cidr;

  private VspClusterIpRangeV6 ipv6Range;

  private List<String> addresses;

  private List<String> excludedAddresses;
}
