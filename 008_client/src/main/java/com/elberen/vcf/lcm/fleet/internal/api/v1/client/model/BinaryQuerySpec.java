/*
 * Describes one request for binaries: a component type, a version string and a bundle type,
 * serialized into the body BinaryApi.queryBinary posts. Both enums travel as their string values
 * through @JsonValue and are parsed back through @JsonCreator, and ApiClient's mapper leaves out
 * any field still null, so a spec with only a component type is sent as just that key.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

public class BinaryQuerySpec {
  /**
   * Limits the bundle type a caller can ask for to INSTALL or PATCH; each constant's wire value
   * equals its name.
   */
  public enum BundleTypeEnum {
    INSTALL("INSTALL"),
    PATCH("PATCH");
    private final String value;
    BundleTypeEnum(String value) { this.value = value; }
    @JsonValue public String getValue() { return value; }
    @Override public String toString() { return String.valueOf(value); }
    /**
     * Scans the constants for an exact, case-sensitive match, so "install", an unknown word or
     * null throws IllegalArgumentException instead of returning a default.
     */
    @JsonCreator public static BundleTypeEnum fromValue(String value) {
      for (BundleTypeEnum b : BundleTypeEnum.values()) { if (b.value.equals(value)) { return b; } }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  public static final String JSON_PROPERTY_COMPONENT_TYPE = "componentType";
  private ComponentType componentType;
  public static final String JSON_PROPERTY_VERSION = "version";
  private String version;
  public static final String JSON_PROPERTY_BUNDLE_TYPE = "bundleType";
  private BundleTypeEnum bundleType;

  public BinaryQuerySpec componentType(ComponentType componentType) { this.componentType = componentType; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_TYPE) public ComponentType getComponentType() { return componentType; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_TYPE) public void setComponentType(ComponentType componentType) { this.componentType = componentType; }
  public BinaryQuerySpec version(String version) { this.version = version; return this; }
  @JsonProperty(JSON_PROPERTY_VERSION) public String getVersion() { return version; }
  @JsonProperty(JSON_PROPERTY_VERSION) public void setVersion(String version) { this.version = version; }
  public BinaryQuerySpec bundleType(BundleTypeEnum bundleType) { this.bundleType = bundleType; return this; }
  @JsonProperty(JSON_PROPERTY_BUNDLE_TYPE) public BundleTypeEnum getBundleType() { return bundleType; }
  @JsonProperty(JSON_PROPERTY_BUNDLE_TYPE) public void setBundleType(BundleTypeEnum bundleType) { this.bundleType = bundleType; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    BinaryQuerySpec other = (BinaryQuerySpec) o;
    // Compares all three fields with null-safe equality; the enum fields compare by identity
    // because each constant exists once.
    return Objects.equals(componentType, other.componentType) && Objects.equals(version, other.version) && Objects.equals(bundleType, other.bundleType);
  }
  @Override public int hashCode() { return Objects.hash(componentType, version, bundleType); }
  @Override public String toString() { return "BinaryQuerySpec{componentType=" + componentType + ", version=" + version + ", bundleType=" + bundleType + "}"; }
}
