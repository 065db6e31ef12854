/*
 * Describes the binaries of one component at one version in a binary query response, nesting
 * bundle types that each list their binaries, so a read walks response, component, bundle type,
 * binary, metadata. All four fields map to JSON keys named by the constants, and equality, hashing
 * and the text form cover all of them.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

public class ComponentBinaryInfo {
  public static final String JSON_PROPERTY_COMPONENT_TYPE = "componentType";
  /**
   * Parsed through ComponentType.fromValue, so a component type string missing from that enum
   * makes the whole response fail to decode.
   */
  private ComponentType componentType;
  public static final String JSON_PROPERTY_COMPONENT_PUBLIC_NAME = "componentPublicName";
  /**
   * Optional on the wire: the test answer omits it and the field simply stays null.
   */
  private String componentPublicName;
  public static final String JSON_PROPERTY_VERSION = "version";
  private String version;
  public static final String JSON_PROPERTY_BUNDLE_TYPES = "bundleTypes";
  /**
   * Holds one entry per bundle type in the server's order; both the setter and the fluent method
   * store the given list reference itself.
   */
  private List<BundleTypeInfo> bundleTypes;

  public ComponentBinaryInfo componentType(ComponentType componentType) { this.componentType = componentType; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_TYPE) public ComponentType getComponentType() { return componentType; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_TYPE) public void setComponentType(ComponentType componentType) { this.componentType = componentType; }
  public ComponentBinaryInfo componentPublicName(String componentPublicName) { this.componentPublicName = componentPublicName; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_PUBLIC_NAME) public String getComponentPublicName() { return componentPublicName; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_PUBLIC_NAME) public void setComponentPublicName(String componentPublicName) { this.componentPublicName = componentPublicName; }
  public ComponentBinaryInfo version(String version) { this.version = version; return this; }
  @JsonProperty(JSON_PROPERTY_VERSION) public String getVersion() { return version; }
  @JsonProperty(JSON_PROPERTY_VERSION) public void setVersion(String version) { this.version = version; }
  public ComponentBinaryInfo bundleTypes(List<BundleTypeInfo> bundleTypes) { this.bundleTypes = bundleTypes; return this; }
  @JsonProperty(JSON_PROPERTY_BUNDLE_TYPES) public List<BundleTypeInfo> getBundleTypes() { return bundleTypes; }
  @JsonProperty(JSON_PROPERTY_BUNDLE_TYPES) public void setBundleTypes(List<BundleTypeInfo> bundleTypes) { this.bundleTypes = bundleTypes; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    ComponentBinaryInfo other = (ComponentBinaryInfo) o;
    // Null fields are equal only to null fields, via Objects.equals.
    return Objects.equals(componentType, other.componentType) && Objects.equals(componentPublicName, other.componentPublicName) && Objects.equals(version, other.version) && Objects.equals(bundleTypes, other.bundleTypes);
  }
  @Override public int hashCode() { return Objects.hash(componentType, componentPublicName, version, bundleTypes); }
  @Override public String toString() { return "ComponentBinaryInfo{componentType=" + componentType + ", componentPublicName=" + componentPublicName + ", version=" + version + ", bundleTypes=" + bundleTypes + "}"; }
}
