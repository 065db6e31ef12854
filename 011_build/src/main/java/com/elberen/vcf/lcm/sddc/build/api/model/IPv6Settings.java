/*
 * Carries a node's IPv6 address type, address, netmask, gateway and a force flag as a
 * Jackson-mapped bean. Equality, hashing and toString cover all five fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * IPv6 settings of a node.
 */
@Schema(name = "IPv6Settings", description = "IPv6 settings of a node")
public class IPv6Settings {

  private String addressType;
  private String address;
  private String netmask;
  private String gateway;
  /**
   * Boxed, so an absent property stays null and is distinct from false in equals.
   */
  private Boolean force;

  @Schema(name = "addressType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("addressType")
  public String getAddressType() {
    return addressType;
  }

  public void setAddressType(String addressType) {
    this.addressType = addressType;
  }

  @Schema(name = "address", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("address")
  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  @Schema(name = "netmask", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("netmask")
  public String getNetmask() {
    return netmask;
  }

  public void setNetmask(String netmask) {
    this.netmask = netmask;
  }

  @Schema(name = "gateway", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("gateway")
  public String getGateway() {
    return gateway;
  }

  public void setGateway(String gateway) {
    this.gateway = gateway;
  }

  @Schema(name = "force", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("force")
  public Boolean getForce() {
    return force;
  }

  public void setForce(Boolean force) {
    this.force = force;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    IPv6Settings other = (IPv6Settings) o;
    // Addresses are compared as raw strings, so two spellings of the same IPv6 address, such as
    // "::1" and "0:0:0:0:0:0:0:1", are unequal.
    return Objects.equals(this.addressType, other.addressType) &&
        Objects.equals(this.address, other.address) &&
        Objects.equals(this.netmask, other.netmask) &&
        Objects.equals(this.gateway, other.gateway) &&
        Objects.equals(this.force, other.force);
  }

  @Override
  public int hashCode() {
    // Built from the same five fields as equals; an empty instance hashes to 28629151, that is 31
    // to the fifth power.
    return Objects.hash(addressType, address, netmask, gateway, force);
  }

  @Override
  public String toString() {
    // Prints every field including force, with nulls shown as "null".
    return "class IPv6Settings {" +
        " addressType: " + addressType +
        " address: " + address +
        " netmask: " + netmask +
        " gateway: " + gateway +
        " force: " + force +
        " }";
  }
}
