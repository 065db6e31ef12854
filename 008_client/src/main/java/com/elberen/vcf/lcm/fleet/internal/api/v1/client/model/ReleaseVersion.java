/*
 * One release version on a page: its version string and, per component type, the component
 * versions belonging to it.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

public class ReleaseVersion {
  public static final String JSON_PROPERTY_VERSION = "version";
  private String version;
  public static final String JSON_PROPERTY_COMPONENTS = "components";
  /**
   * Null when the server omits the key, since the mapper sets only keys present in the answer.
   */
  private List<ComponentReleaseVersions> components;

  public ReleaseVersion version(String version) { this.version = version; return this; }
  @JsonProperty(JSON_PROPERTY_VERSION) public String getVersion() { return version; }
  @JsonProperty(JSON_PROPERTY_VERSION) public void setVersion(String version) { this.version = version; }
  public ReleaseVersion components(List<ComponentReleaseVersions> components) { this.components = components; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENTS) public List<ComponentReleaseVersions> getComponents() { return components; }
  @JsonProperty(JSON_PROPERTY_COMPONENTS) public void setComponents(List<ComponentReleaseVersions> components) { this.components = components; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    ReleaseVersion other = (ReleaseVersion) o;
    // Equality covers the version and the component list in order, so the same components in
    // another order compare unequal.
    return Objects.equals(version, other.version) && Objects.equals(components, other.components);
  }
  @Override public int hashCode() { return Objects.hash(version, components); }
  @Override public String toString() { return "ReleaseVersion{version=" + version + ", components=" + components + "}"; }
}
