/*
 * Top-level body returned by the binary query endpoint: a list of per-component binary details
 * that BinaryApi.queryBinary decodes into this object.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

public class BinaryQueryResponse {
  public static final String JSON_PROPERTY_COMPONENTS = "components";
  /**
   * Null when the answer has no components key; ApiClient also returns null instead of an instance
   * when the answer body is empty.
   */
  private List<ComponentBinaryInfo> components;

  public BinaryQueryResponse components(List<ComponentBinaryInfo> components) { this.components = components; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENTS) public List<ComponentBinaryInfo> getComponents() { return components; }
  @JsonProperty(JSON_PROPERTY_COMPONENTS) public void setComponents(List<ComponentBinaryInfo> components) { this.components = components; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    BinaryQueryResponse other = (BinaryQueryResponse) o;
    return Objects.equals(components, other.components);
  }
  @Override public int hashCode() { return Objects.hash(components); }
  @Override public String toString() { return "BinaryQueryResponse{components=" + components + "}"; }
}
