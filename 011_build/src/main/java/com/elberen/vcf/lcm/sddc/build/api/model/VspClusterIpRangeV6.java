/*
 * Holds an IPv6 range as two strings that Jackson reads and writes under the keys startIpAddress
 * and endIpAddress, with equality based on the values of both ends. Nothing here checks either end
 * for format or order, and either may stay null.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * IPv6 address range.
 */
@Schema(name = "VspClusterIpRangeV6", description = "IPv6 address range")
public class VspClusterIpRangeV6 {

  /**
   * Stored exactly as set, so a null or non-IPv6 string passes through unchanged.
   */
  private String startIpAddress;
  private String endIpAddress;

  @Schema(name = "startIpAddress", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("startIpAddress")
  public String getStartIpAddress() {
    return startIpAddress;
  }

  public void setStartIpAddress(String startIpAddress) {
    this.startIpAddress = startIpAddress;
  }

  @Schema(name = "endIpAddress", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("endIpAddress")
  public String getEndIpAddress() {
    return endIpAddress;
  }

  public void setEndIpAddress(String endIpAddress) {
    this.endIpAddress = endIpAddress;
  }

  @Override
  public boolean equals(Object o) {
    // Comparing getClass rather than using instanceof means a subclass instance never equals a
    // plain one, which keeps equals symmetric.
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VspClusterIpRangeV6 other = (VspClusterIpRangeV6) o;
    return Objects.equals(this.startIpAddress, other.startIpAddress) &&
        Objects.equals(this.endIpAddress, other.endIpAddress);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal ranges hash alike; a null end
    // counts as 0 inside Objects.hash.
    return Objects.hash(startIpAddress, endIpAddress);
  }

  @Override
  public String toString() {
    return "class VspClusterIpRangeV6 {" +
        " startIpAddress: " + startIpAddress +
        " endIpAddress: " + endIpAddress +
        " }";
  }
}
