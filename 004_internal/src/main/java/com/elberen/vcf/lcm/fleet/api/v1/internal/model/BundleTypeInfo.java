/*
 * Groups the binaries of one bundle type for JSON exchange, as a type string plus a list of
 * BinaryInfo entries that validation checks one by one, including each entry's required download
 * path. It offers three ways to set fields: setters, fluent methods and a one-shot Builder.
 * equals, hashCode and toString cover both fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Information about a bundle type including binaries
 */
@Schema(name = "BundleTypeInfo", description = "Information about a bundle type including binaries")

public class BundleTypeInfo {

  private String bundleType;

  /**
   * Neither field is required; a no-arg instance has a null bundleType and this empty list.
   */
  @Valid
  private List<@Valid BinaryInfo> binaries = new ArrayList<>();

  public BundleTypeInfo bundleType(String bundleType) {
    this.bundleType = bundleType;
    return this;
  }

  /**
   * Type of bundle (e.g., PATCH, INSTALL)
   * @return bundleType
   */
  
  @Schema(name = "bundleType", description = "Type of bundle (e.g., PATCH, INSTALL)", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("bundleType")
  public String getBundleType() {
    return bundleType;
  }

  public void setBundleType(String bundleType) {
    this.bundleType = bundleType;
  }

  public BundleTypeInfo binaries(List<@Valid BinaryInfo> binaries) {
    this.binaries = binaries;
    return this;
  }

  public BundleTypeInfo addBinariesItem(BinaryInfo binariesItem) {
    // Only recreates the list after a setter stored null; an existing list, possibly shared
    // through toBuilder, is appended to in place.
    if (this.binaries == null) {
      this.binaries = new ArrayList<>();
    }
    this.binaries.add(binariesItem);
    return this;
  }

  /**
   * List of binaries for this bundle type
   * @return binaries
   */
  @Valid 
  @Schema(name = "binaries", description = "List of binaries for this bundle type", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("binaries")
  public List<@Valid BinaryInfo> getBinaries() {
    return binaries;
  }

  public void setBinaries(List<@Valid BinaryInfo> binaries) {
    this.binaries = binaries;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BundleTypeInfo bundleTypeInfo = (BundleTypeInfo) o;
    // Compares binaries element by element in order, which calls BinaryInfo.equals on each pair
    // and so compares each binary's file name, path and metadata.
    return Objects.equals(this.bundleType, bundleTypeInfo.bundleType) &&
        Objects.equals(this.binaries, bundleTypeInfo.binaries);
  }

  @Override
  public int hashCode() {
    return Objects.hash(bundleType, binaries);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BundleTypeInfo {\n");
    sb.append("    bundleType: ").append(toIndentedString(bundleType)).append("\n");
    // The binaries list prints each BinaryInfo on several lines, and toIndentedString adds four
    // more spaces to each of them, so a binary's "fileName:" line sits at eight spaces.
    sb.append("    binaries: ").append(toIndentedString(binaries)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }


  /**
   * Create a builder with a shallow copy of this instance.
   */
  public Builder toBuilder() {
    Builder builder = new Builder();
    // Builder.copyOf stores the same binaries list, so the new instance and this one share it.
    return builder.copyOf(this);
  }

  /**
   * Returns a builder for {@link BundleTypeInfo}
   */
  public static BundleTypeInfo.Builder builder() {
    return new Builder();
  }

  /**
   * Builder for {@link BundleTypeInfo}
   */
  public static class Builder {

    private BundleTypeInfo instance;

    public Builder() {
      this(new BundleTypeInfo());
    }

    protected Builder(BundleTypeInfo instance) {
      this.instance = instance;
    }

    protected Builder copyOf(BundleTypeInfo value) {
      instance.setBundleType(value.bundleType);
      instance.setBinaries(value.binaries);
      return this;
    }

    public BundleTypeInfo.Builder bundleType(String bundleType) {
      instance.bundleType(bundleType);
      return this;
    }

    public BundleTypeInfo.Builder binaries(List<@Valid BinaryInfo> binaries) {
      instance.binaries(binaries);
      return this;
    }

    /**
     * returns a built {@link BundleTypeInfo}
     */
    public BundleTypeInfo build() {
      // After this returns, the builder holds null and its setters throw NullPointerException, so
      // each object needs a new builder.
      try {
        return instance;
      } finally {
        // ensure that this.instance is not reused
        instance = null;
      }
    }

    @Override
    public String toString() {
      return getClass() + "=(" + instance + ")";
    }
  }

}
