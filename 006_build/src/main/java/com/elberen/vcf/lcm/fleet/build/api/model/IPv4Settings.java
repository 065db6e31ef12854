/*
 * IPv4 network settings (addressType, address, netmask and gateway), all plain strings with no
 * format checks in this class.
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
public class IPv4Settings {

  private String addressType;

  private String address;

  private String netmask;

  private String gateway;
}
