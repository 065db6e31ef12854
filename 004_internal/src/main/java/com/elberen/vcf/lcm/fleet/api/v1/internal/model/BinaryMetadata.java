/*
 * Carries the optional tag of a binary file as a JSON model, with fluent setters, value equality
 * over the tag and a single-use Builder. toBuilder copies the current tag into a new builder, so a
 * changed copy can be built without touching the original.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Metadata of a binary file
 **/
@Schema(name = "BinaryMetadata", description = "Metadata of a binary file")
public class BinaryMetadata {

  private BinaryTag tag;

  public BinaryMetadata() {
  }

  public BinaryMetadata tag(BinaryTag tag) {
    this.tag = tag;
    return this;
  }

  @Schema(name = "tag", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("tag")
  public BinaryTag getTag() {
    return tag;
  }

  public void setTag(BinaryTag tag) {
    this.tag = tag;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact classes means an instance of a subclass is never equal to a plain
    // BinaryMetadata.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BinaryMetadata binaryMetadata = (BinaryMetadata) o;
    return Objects.equals(this.tag, binaryMetadata.tag);
  }

  @Override
  public int hashCode() {
    return Objects.hash(tag);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BinaryMetadata {\n");
    sb.append("    tag: ").append(toIndentedString(tag)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Indents every line after the first by four spaces, so nested values line up under their field
   * name; null prints as "null".
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  public static class Builder {
    private BinaryMetadata instance;

    public Builder() {
    this(new BinaryMetadata());
    }

    protected Builder(BinaryMetadata instance) {
    this.instance = instance;
    }

    protected Builder copyOf(BinaryMetadata value) {
      instance.setTag(value.tag);
      return this;
    }

    public Builder tag(BinaryTag tag) {
      instance.tag(tag);
      return this;
    }

    public BinaryMetadata build() {
    try {
      // The builder hands out its instance and then forgets it. A second build returns null, and
      // any setter called afterwards throws NullPointerException.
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

  public static Builder builder() {
    return new Builder();
  }

  public Builder toBuilder() {
    Builder builder = new Builder();
    return builder.copyOf(this);
  }

}
