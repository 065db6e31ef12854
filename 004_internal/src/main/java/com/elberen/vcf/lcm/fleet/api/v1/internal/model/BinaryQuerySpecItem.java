/*
 * Groups a list of binary query specs into one request item, as a JSON model with fluent setters,
 * list-based equality, a single-use Builder and toBuilder. The @Valid annotations on the list make
 * validation run on each spec in it.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Binary query
 **/
@Schema(name = "BinaryQuerySpecItem", description = "Binary query")
public class BinaryQuerySpecItem {

  /**
   * The list defaults to empty, so getSpecs returns null only after null has been set explicitly.
   */
  @Valid
  private List<@Valid BinaryQuerySpec> specs = new ArrayList<>();

  public BinaryQuerySpecItem() {
  }

  public BinaryQuerySpecItem specs(List<@Valid BinaryQuerySpec> specs) {
    this.specs = specs;
    return this;
  }

  @Valid
  @Schema(name = "specs", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("specs")
  public List<@Valid BinaryQuerySpec> getSpecs() {
    return specs;
  }

  public void setSpecs(List<@Valid BinaryQuerySpec> specs) {
    this.specs = specs;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BinaryQuerySpecItem binaryQuerySpecItem = (BinaryQuerySpecItem) o;
    // List equality depends on order: the same specs in a different order make two items unequal.
    return Objects.equals(this.specs, binaryQuerySpecItem.specs);
  }

  @Override
  public int hashCode() {
    return Objects.hash(specs);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BinaryQuerySpecItem {\n");
    sb.append("    specs: ").append(toIndentedString(specs)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  public static class Builder {
    private BinaryQuerySpecItem instance;

    public Builder() {
    this(new BinaryQuerySpecItem());
    }

    protected Builder(BinaryQuerySpecItem instance) {
    this.instance = instance;
    }

    protected Builder copyOf(BinaryQuerySpecItem value) {
      // Shares the list reference with the source, so adding a spec through either object shows in
      // both.
      instance.setSpecs(value.specs);
      return this;
    }

    public Builder specs(List<@Valid BinaryQuerySpec> specs) {
      instance.specs(specs);
      return this;
    }

    public BinaryQuerySpecItem build() {
    try {
      // The instance is released once. A second build yields null, and later setters throw
      // NullPointerException.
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
