/*
 * Request body for the binary query: a list of specs serialized under the key specs, as in
 * {"specs":[{...}]}.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;

public class BinaryQuerySpecItem {
  public static final String JSON_PROPERTY_SPECS = "specs";
  /**
   * Order and duplicates are kept as the caller gives them; a null list is left out of the body
   * entirely by ApiClient's mapper.
   */
  private List<BinaryQuerySpec> specs;

  public BinaryQuerySpecItem specs(List<BinaryQuerySpec> specs) { this.specs = specs; return this; }
  @JsonProperty(JSON_PROPERTY_SPECS) public List<BinaryQuerySpec> getSpecs() { return specs; }
  @JsonProperty(JSON_PROPERTY_SPECS) public void setSpecs(List<BinaryQuerySpec> specs) { this.specs = specs; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    BinaryQuerySpecItem other = (BinaryQuerySpecItem) o;
    return Objects.equals(specs, other.specs);
  }
  @Override public int hashCode() { return Objects.hash(specs); }
  @Override public String toString() { return "BinaryQuerySpecItem{specs=" + specs + "}"; }
}
