/*
 * Holds an IPv4 address pool as a mutable Jackson-mapped object with four optional properties:
 * cidr, an ipRange object, and two string lists for addresses and excludedAddresses. Callers fill
 * it through chained fluent methods or the plain setters that Jackson uses. The two lists start
 * empty and their add*Item methods recreate them when null. equals, hashCode and toString all
 * cover the same four fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fixes the JSON key order as cidr, ipRange, addresses, excludedAddresses.
 */
@JsonPropertyOrder({
  VspClusterIPv4Pool.JSON_PROPERTY_CIDR,
  VspClusterIPv4Pool.JSON_PROPERTY_IP_RANGE,
  VspClusterIPv4Pool.JSON_PROPERTY_ADDRESSES,
  VspClusterIPv4Pool.JSON_PROPERTY_EXCLUDED_ADDRESSES
})
public class VspClusterIPv4Pool {
  public static final String JSON_PROPERTY_CIDR = "cidr";
  private String cidr;

  public static final String JSON_PROPERTY_IP_RANGE = "ipRange";
  private VspClusterIpRange ipRange;

  public static final String JSON_PROPERTY_ADDRESSES = "addresses";
  // Starts as an empty list, so a new pool compares and serializes with [] rather than null.
  private List<String> addresses = new ArrayList<>();

  public static final String JSON_PROPERTY_EXCLUDED_ADDRESSES = "excludedAddresses";
  private List<String> excludedAddresses = new ArrayList<>();

  public VspClusterIPv4Pool() { 
  }

  // Fluent setter returning this, e.g. new VspClusterIPv4Pool().cidr("c").addAddressesItem("a")
  // builds one pool in a single expression.
  public VspClusterIPv4Pool cidr(String cidr) {
    
    this.cidr = cidr;
    return this;
  }

   /**
   * Get cidr
   * @return cidr
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_CIDR)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getCidr() {
    return cidr;
  }


  @JsonProperty(JSON_PROPERTY_CIDR)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCidr(String cidr) {
    this.cidr = cidr;
  }

  public VspClusterIPv4Pool ipRange(VspClusterIpRange ipRange) {
    
    this.ipRange = ipRange;
    return this;
  }

   /**
   * Get ipRange
   * @return ipRange
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_IP_RANGE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public VspClusterIpRange getIpRange() {
    return ipRange;
  }


  @JsonProperty(JSON_PROPERTY_IP_RANGE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIpRange(VspClusterIpRange ipRange) {
    this.ipRange = ipRange;
  }

  // Keeps the caller's list reference, so outside edits to that list change this pool.
  public VspClusterIPv4Pool addresses(List<String> addresses) {
    
    this.addresses = addresses;
    return this;
  }

  public VspClusterIPv4Pool addAddressesItem(String addressesItem) {
    // Restores a list after it was set to null, so addresses(null).addAddressesItem("a") yields
    // ["a"].
    if (this.addresses == null) {
      this.addresses = new ArrayList<>();
    }
    this.addresses.add(addressesItem);
    return this;
  }

   /**
   * Get addresses
   * @return addresses
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_ADDRESSES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<String> getAddresses() {
    // Returns the live list; edits through it change equals and hashCode.
    return addresses;
  }


  @JsonProperty(JSON_PROPERTY_ADDRESSES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAddresses(List<String> addresses) {
    this.addresses = addresses;
  }

  public VspClusterIPv4Pool excludedAddresses(List<String> excludedAddresses) {
    
    this.excludedAddresses = excludedAddresses;
    return this;
  }

  // Same lazy creation as addAddressesItem, for the excluded list; order and duplicates are kept.
  public VspClusterIPv4Pool addExcludedAddressesItem(String excludedAddressesItem) {
    if (this.excludedAddresses == null) {
      this.excludedAddresses = new ArrayList<>();
    }
    this.excludedAddresses.add(excludedAddressesItem);
    return this;
  }

   /**
   * Get excludedAddresses
   * @return excludedAddresses
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_EXCLUDED_ADDRESSES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<String> getExcludedAddresses() {
    return excludedAddresses;
  }


  @JsonProperty(JSON_PROPERTY_EXCLUDED_ADDRESSES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setExcludedAddresses(List<String> excludedAddresses) {
    this.excludedAddresses = excludedAddresses;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact class must match, so a subclass instance never compares equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VspClusterIPv4Pool vspClusterIPv4Pool = (VspClusterIPv4Pool) o;
    // Null-safe, order-sensitive comparison of all four fields; an empty list and null are not
    // equal.
    return Objects.equals(this.cidr, vspClusterIPv4Pool.cidr) &&
        Objects.equals(this.ipRange, vspClusterIPv4Pool.ipRange) &&
        Objects.equals(this.addresses, vspClusterIPv4Pool.addresses) &&
        Objects.equals(this.excludedAddresses, vspClusterIPv4Pool.excludedAddresses);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal pools hash alike.
    return Objects.hash(cidr, ipRange, addresses, excludedAddresses);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VspClusterIPv4Pool {\n");
    sb.append("    cidr: ").append(toIndentedString(cidr)).append("\n");
    sb.append("    ipRange: ").append(toIndentedString(ipRange)).append("\n");
    sb.append("    addresses: ").append(toIndentedString(addresses)).append("\n");
    sb.append("    excludedAddresses: ").append(toIndentedString(excludedAddresses)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents continuation lines of nested output by four spaces, e.g. "x {\n    y\n}" becomes "x
    // {\n        y\n    }".
    return o.toString().replace("\n", "\n    ");
  }

}
