/*
 * Wraps the single tag attached to a binary, read from and written to JSON under the key tag, with
 * value equality on that tag.
 */
package com.elberen.vcf.lcm.fleet.internal.api.v1.client.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class BinaryMetadata {
  public static final String JSON_PROPERTY_TAG = "tag";
  private BinaryTag tag;

  /**
   * Returns this so the tag can be set while building a metadata list inline.
   */
  public BinaryMetadata tag(BinaryTag tag) { this.tag = tag; return this; }
  @JsonProperty(JSON_PROPERTY_TAG) public BinaryTag getTag() { return tag; }
  @JsonProperty(JSON_PROPERTY_TAG) public void setTag(BinaryTag tag) { this.tag = tag; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    BinaryMetadata other = (BinaryMetadata) o;
    return Objects.equals(tag, other.tag);
  }
  @Override public int hashCode() { return Objects.hash(tag); }
  @Override public String toString() { return "BinaryMetadata{tag=" + tag + "}"; }
}
