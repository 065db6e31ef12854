/*
 * Wraps the list of component binary infos returned by a binary query as a JSON model with fluent
 * setters, value equality, a single-use Builder and toBuilder. The @Valid annotations on the
 * field, the getter and the element type make validation cascade into each list element.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Binaries found for the queried components
 **/
@Schema(name = "BinaryQueryResponse", description = "Binaries found for the queried components")
public class BinaryQueryResponse {

  /**
   * The list starts empty, so the getter returns an empty list rather than null; it becomes null
   * only when null is set explicitly.
   */
  @Valid
  private List<@Valid ComponentBinaryInfo> components = new ArrayList<>();

  public BinaryQueryResponse() {
  }

  public BinaryQueryResponse components(List<@Valid ComponentBinaryInfo> components) {
    this.components = components;
    return this;
  }

  @Valid
  @Schema(name = "components", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("components")
  public List<@Valid ComponentBinaryInfo> getComponents() {
    return components;
  }

  public void setComponents(List<@Valid ComponentBinaryInfo> components) {
    this.components = components;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BinaryQueryResponse binaryQueryResponse = (BinaryQueryResponse) o;
    return Objects.equals(this.components, binaryQueryResponse.components);
  }

  @Override
  public int hashCode() {
    return Objects.hash(components);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BinaryQueryResponse {\n");
    sb.append("    components: ").append(toIndentedString(components)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Nested multi-line toString output is indented four spaces, so it sits under the field name.
    return o.toString().replace("\n", "\n    ");
  }

  public static class Builder {
    private BinaryQueryResponse instance;

    public Builder() {
    this(new BinaryQueryResponse());
    }

    protected Builder(BinaryQueryResponse instance) {
    this.instance = instance;
    }

    protected Builder copyOf(BinaryQueryResponse value) {
      // Copies the list reference, not its elements. The built copy and the original share one
      // list, and a change to it shows in both.
      instance.setComponents(value.components);
      return this;
    }

    public Builder components(List<@Valid ComponentBinaryInfo> components) {
      instance.components(components);
      return this;
    }

    public BinaryQueryResponse build() {
    try {
      // build returns the instance once and clears it. A second build gives null, and later
      // setters throw NullPointerException.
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
