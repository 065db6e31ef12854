/*
 * Lists, for one component type inside a release version, its public name and the version strings
 * offered, as read from the releases endpoint.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

public class ComponentReleaseVersions {
  public static final String JSON_PROPERTY_TYPE = "type";
  /**
   * Uses the key type, not componentType as the binary query models do, so the same ComponentType
   * values arrive under a different JSON name here.
   */
  private ComponentType type;
  public static final String JSON_PROPERTY_PUBLIC_NAME = "publicName";
  private String publicName;
  public static final String JSON_PROPERTY_VERSIONS = "versions";
  /**
   * Version strings are kept verbatim in server order; in the test answer, release 9.0.1 lists OPS
   * with the single version 9.0.1.2.
   */
  private List<String> versions;

  public ComponentReleaseVersions type(ComponentType type) { this.type = type; return this; }
  @JsonProperty(JSON_PROPERTY_TYPE) public ComponentType getType() { return type; }
  @JsonProperty(JSON_PROPERTY_TYPE) public void setType(ComponentType type) { this.type = type; }
  public ComponentReleaseVersions publicName(String publicName) { this.publicName = publicName; return this; }
  @JsonProperty(JSON_PROPERTY_PUBLIC_NAME) public String getPublicName() { return publicName; }
  @JsonProperty(JSON_PROPERTY_PUBLIC_NAME) public void setPublicName(String publicName) { this.publicName = publicName; }
  public ComponentReleaseVersions versions(List<String> versions) { this.versions = versions; return this; }
  @JsonProperty(JSON_PROPERTY_VERSIONS) public List<String> getVersions() { return versions; }
  @JsonProperty(JSON_PROPERTY_VERSIONS) public void setVersions(List<String> versions) { this.versions = versions; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    ComponentReleaseVersions other = (ComponentReleaseVersions) o;
    // Compares type, public name and versions with null-safe equality, the version lists element
    // by element in order.
    return Objects.equals(type, other.type) && Objects.equals(publicName, other.publicName) && Objects.equals(versions, other.versions);
  }
  @Override public int hashCode() { return Objects.hash(type, publicName, versions); }
  @Override public String toString() { return "ComponentReleaseVersions{type=" + type + ", publicName=" + publicName + ", versions=" + versions + "}"; }
}
