/*
 * Holds an IPv6 address pool as a mutable Jackson-mapped object with four optional properties:
 * cidr, an ipv6Range object, and two string lists for addresses and excludedAddresses. Callers
 * fill it through chained fluent methods or the plain setters Jackson calls when reading JSON. The
 * two lists start empty and their add*Item methods recreate them if they were set to null. equals,
 * hashCode and toString all cover the same four fields.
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
 * Fixes the JSON key order; the range appears under the key ipv6Range, not ipRange.
 */
@JsonPropertyOrder({
  VspClusterIPv6Pool.JSON_PROPERTY_CIDR,
  VspClusterIPv6Pool.JSON_PROPERTY_IPV6_RANGE,
  VspClusterIPv6Pool.JSON_PROPERTY_ADDRESSES,
  VspClusterIPv6Pool.JSON_PROPERTY_EXCLUDED_ADDRESSES
})
public class VspClusterIPv6Pool {
  public static final String JSON_PROPERTY_CIDR = "cidr";
  private String cidr;

  public static final String JSON_PROPERTY_IPV6_RANGE = "ipv6Range";
  private VspClusterIpRangeV6 ipv6Range;

  public static final String JSON_PROPERTY_ADDRESSES = "addresses";
  // Starts as an empty list, so a fresh pool holds [] rather than null until replaced.
  private List<String> addresses = new ArrayList<>();

  public static final String JSON_PROPERTY_EXCLUDED_ADDRESSES = "excludedAddresses";
  private List<String> excludedAddresses = new ArrayList<>();

  public VspClusterIPv6Pool() { 
  }

  public VspClusterIPv6Pool cidr(String cidr) {
    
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

  // Stores the range object as given and returns this for chaining.
  public VspClusterIPv6Pool ipv6Range(VspClusterIpRangeV6 ipv6Range) {
    
    this.ipv6Range = ipv6Range;
    return this;
  }

   /**
   * Get ipv6Range
   * @return ipv6Range
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_IPV6_RANGE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public VspClusterIpRangeV6 getIpv6Range() {
    return ipv6Range;
  }


  @JsonProperty(JSON_PROPERTY_IPV6_RANGE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setIpv6Range(VspClusterIpRangeV6 ipv6Range) {
    this.ipv6Range = ipv6Range;
  }

  // Keeps the caller's list reference, so outside edits to that list change this pool.
  public VspClusterIPv6Pool addresses(List<String> addresses) {
    
    this.addresses = addresses;
    return this;
  }

  public VspClusterIPv6Pool addAddressesItem(String addressesItem) {
    // Replaces a nulled list before adding, so addresses(null).addAddressesItem("a") yields ["a"].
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
    // Returns the live list; changes made through it alter equals and hashCode.
    return addresses;
  }


  @JsonProperty(JSON_PROPERTY_ADDRESSES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAddresses(List<String> addresses) {
    this.addresses = addresses;
  }

  public VspClusterIPv6Pool excludedAddresses(List<String> excludedAddresses) {
    
    this.excludedAddresses = excludedAddresses;
    return this;
  }

  // Same lazy creation for the excluded list; items are appended in call order and duplicates
  // stay.
  public VspClusterIPv6Pool addExcludedAddressesItem(String excludedAddressesItem) {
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
    VspClusterIPv6Pool vspClusterIPv6Pool = (VspClusterIPv6Pool) o;
    // Compares all four fields with null-safe Objects.equals; lists must match in order, and an
    // empty list is not equal to null.
    return Objects.equals(this.cidr, vspClusterIPv6Pool.cidr) &&
        Objects.equals(this.ipv6Range, vspClusterIPv6Pool.ipv6Range) &&
        Objects.equals(this.addresses, vspClusterIPv6Pool.addresses) &&
        Objects.equals(this.excludedAddresses, vspClusterIPv6Pool.excludedAddresses);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals checks, keeping the two consistent.
    return Objects.hash(cidr, ipv6Range, addresses, excludedAddresses);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VspClusterIPv6Pool {\n");
    sb.append("    cidr: ").append(toIndentedString(cidr)).append("\n");
    sb.append("    ipv6Range: ").append(toIndentedString(ipv6Range)).append("\n");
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
    // Pushes continuation lines of nested output four spaces right, e.g. "x {\n    y\n}" becomes
    // "x {\n        y\n    }".
    return o.toString().replace("\n", "\n    ");
  }

}
