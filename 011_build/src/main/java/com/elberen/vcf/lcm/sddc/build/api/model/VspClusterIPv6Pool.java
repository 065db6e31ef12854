/*
 * Describes the IPv6 addresses a VSP cluster may use, as a CIDR string, a range object, an
 * explicit address list and a list of addresses to exclude. The range is serialized under the key
 * ipv6Range, not ipRange as in the IPv4 pool, so the range key differs between the two pool types.
 * Equality, hashing and toString() cover all four fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * IPv6 address pool of a VSP cluster.
 */
@Schema(name = "VspClusterIPv6Pool", description = "IPv6 address pool of a VSP cluster")
public class VspClusterIPv6Pool {

  private String cidr;
  /**
   * Typed as VspClusterIpRangeV6, whose equals() decides whether two pools' ranges match.
   */
  private VspClusterIpRangeV6 ipv6Range;
  /**
   * Addresses stay as strings with no parsing, so two different spellings of one IPv6 address
   * compare unequal.
   */
  private List<String> addresses;
  private List<String> excludedAddresses;

  @Schema(name = "cidr", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("cidr")
  public String getCidr() {
    return cidr;
  }

  public void setCidr(String cidr) {
    this.cidr = cidr;
  }

  @Schema(name = "ipv6Range", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("ipv6Range")
  public VspClusterIpRangeV6 getIpv6Range() {
    return ipv6Range;
  }

  public void setIpv6Range(VspClusterIpRangeV6 ipv6Range) {
    this.ipv6Range = ipv6Range;
  }

  @Schema(name = "addresses", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("addresses")
  public List<String> getAddresses() {
    return addresses;
  }

  public void setAddresses(List<String> addresses) {
    this.addresses = addresses;
  }

  @Schema(name = "excludedAddresses", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("excludedAddresses")
  public List<String> getExcludedAddresses() {
    return excludedAddresses;
  }

  public void setExcludedAddresses(List<String> excludedAddresses) {
    this.excludedAddresses = excludedAddresses;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VspClusterIPv6Pool other = (VspClusterIPv6Pool) o;
    // Lists compare in order, so the same addresses in another order make the pools unequal.
    return Objects.equals(this.cidr, other.cidr) &&
        Objects.equals(this.ipv6Range, other.ipv6Range) &&
        Objects.equals(this.addresses, other.addresses) &&
        Objects.equals(this.excludedAddresses, other.excludedAddresses);
  }

  @Override
  public int hashCode() {
    return Objects.hash(cidr, ipv6Range, addresses, excludedAddresses);
  }

  @Override
  public String toString() {
    return "class VspClusterIPv6Pool {" +
        " cidr: " + cidr +
        " ipv6Range: " + ipv6Range +
        " addresses: " + addresses +
        " excludedAddresses: " + excludedAddresses +
        " }";
  }
}
