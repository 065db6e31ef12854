/*
 * Carries the IPv4 and IPv6 virtual addresses of an ingress as two string lists under the JSON
 * keys ipv4Addresses and ipv6Addresses. The setters keep the list they are given, so a caller who
 * later changes that list also changes this object.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;
import java.util.Objects;

/**
 * Virtual IP addresses of an ingress.
 */
@Schema(name = "VspClusterVipAddresses", description = "Virtual IP addresses of an ingress")
public class VspClusterVipAddresses {

  private List<String> ipv4Addresses;
  private List<String> ipv6Addresses;

  @Schema(name = "ipv4Addresses", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("ipv4Addresses")
  public List<String> getIpv4Addresses() {
    return ipv4Addresses;
  }

  public void setIpv4Addresses(List<String> ipv4Addresses) {
    this.ipv4Addresses = ipv4Addresses;
  }

  @Schema(name = "ipv6Addresses", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("ipv6Addresses")
  public List<String> getIpv6Addresses() {
    return ipv6Addresses;
  }

  public void setIpv6Addresses(List<String> ipv6Addresses) {
    this.ipv6Addresses = ipv6Addresses;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VspClusterVipAddresses other = (VspClusterVipAddresses) o;
    // List equality depends on order: [a, b] and [b, a] differ, and a null list differs from an
    // empty one.
    return Objects.equals(this.ipv4Addresses, other.ipv4Addresses) &&
        Objects.equals(this.ipv6Addresses, other.ipv6Addresses);
  }

  @Override
  public int hashCode() {
    // The hash follows the lists' current contents, so changing a list after the object has been
    // put in a hash set leaves it in the wrong bucket.
    return Objects.hash(ipv4Addresses, ipv6Addresses);
  }

  @Override
  public String toString() {
    return "class VspClusterVipAddresses {" +
        " ipv4Addresses: " + ipv4Addresses +
        " ipv6Addresses: " + ipv6Addresses +
        " }";
  }
}
