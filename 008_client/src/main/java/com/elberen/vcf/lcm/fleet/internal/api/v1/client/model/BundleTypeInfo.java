/*
 * Groups the binaries of one bundle type inside a component of a binary query response.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

public class BundleTypeInfo {
  public static final String JSON_PROPERTY_BUNDLE_TYPE = "bundleType";
  /**
   * Kept as a plain String rather than BinaryQuerySpec.BundleTypeEnum, so any bundle type the
   * server names is read without the enum's check and compared by string equality.
   */
  private String bundleType;
  public static final String JSON_PROPERTY_BINARIES = "binaries";
  private List<BinaryInfo> binaries;

  public BundleTypeInfo bundleType(String bundleType) { this.bundleType = bundleType; return this; }
  @JsonProperty(JSON_PROPERTY_BUNDLE_TYPE) public String getBundleType() { return bundleType; }
  @JsonProperty(JSON_PROPERTY_BUNDLE_TYPE) public void setBundleType(String bundleType) { this.bundleType = bundleType; }
  public BundleTypeInfo binaries(List<BinaryInfo> binaries) { this.binaries = binaries; return this; }
  @JsonProperty(JSON_PROPERTY_BINARIES) public List<BinaryInfo> getBinaries() { return binaries; }
  @JsonProperty(JSON_PROPERTY_BINARIES) public void setBinaries(List<BinaryInfo> binaries) { this.binaries = binaries; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    BundleTypeInfo other = (BundleTypeInfo) o;
    // Two entries are equal only when the bundle type strings match exactly and both binary lists
    // hold equal BinaryInfo objects in the same order.
    return Objects.equals(bundleType, other.bundleType) && Objects.equals(binaries, other.binaries);
  }
  @Override public int hashCode() { return Objects.hash(bundleType, binaries); }
  @Override public String toString() { return "BundleTypeInfo{bundleType=" + bundleType + ", binaries=" + binaries + "}"; }
}
