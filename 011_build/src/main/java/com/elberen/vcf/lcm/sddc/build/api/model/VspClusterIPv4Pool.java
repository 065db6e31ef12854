/*
 * Describes the IPv4 addresses a VSP cluster may use, as a CIDR string, a start-end range object,
 * an explicit address list and a list of addresses to exclude. Jackson binds each field through
 * its annotated getter, and nothing here checks that these parts agree. equals(), hashCode() and
 * toString() cover all four fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * IPv4 address pool of a VSP cluster.
 */
@Schema(name = "VspClusterIPv4Pool", description = "IPv4 address pool of a VSP cluster")
public class VspClusterIPv4Pool {

  private String cidr;
  private VspClusterIpRange ipRange;
  /**
   * The setter stores the reference it is given, so later changes made through the caller's list
   * show up here and in equals() and hashCode().
   */
  private List<String> addresses;
  /**
   * equals() treats null and an empty list as different values.
   */
  private List<String> excludedAddresses;

  @Schema(name = "cidr", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("cidr")
  public String getCidr() {
    return cidr;
  }

  public void setCidr(String cidr) {
    this.cidr = cidr;
  }

  @Schema(name = "ipRange", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("ipRange")
  public VspClusterIpRange getIpRange() {
    return ipRange;
  }

  public void setIpRange(VspClusterIpRange ipRange) {
    this.ipRange = ipRange;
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
    VspClusterIPv4Pool other = (VspClusterIPv4Pool) o;
    // Lists compare element by element in order, so [a, b] and [b, a] make two pools unequal. The
    // range compares through VspClusterIpRange.equals().
    return Objects.equals(this.cidr, other.cidr) &&
        Objects.equals(this.ipRange, other.ipRange) &&
        Objects.equals(this.addresses, other.addresses) &&
        Objects.equals(this.excludedAddresses, other.excludedAddresses);
  }

  @Override
  public int hashCode() {
    return Objects.hash(cidr, ipRange, addresses, excludedAddresses);
  }

  @Override
  public String toString() {
    return "class VspClusterIPv4Pool {" +
        " cidr: " + cidr +
        " ipRange: " + ipRange +
        " addresses: " + addresses +
        " excludedAddresses: " + excludedAddresses +
        " }";
  }
}
