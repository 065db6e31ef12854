/*
 * Describes one binary query as a component type, a version string and a bundle type, each
 * optional. It offers fluent setters, equality over all three fields, a single-use Builder and
 * toBuilder. The nested BundleTypeEnum is written to and read from JSON through its string value.
 * fromValue is the only way a JSON string becomes a constant, so an unknown string fails
 * deserialization. The version is free text, and nothing here checks its format.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.Objects;

/**
 * Component, version and bundle type whose binaries are queried
 **/
@Schema(name = "BinaryQuerySpec", description = "Component, version and bundle type whose binaries are queried")
public class BinaryQuerySpec {

  private ComponentType componentType;
  private String version;
  private BundleTypeEnum bundleType;

  /**
   * There are two accepted values, INSTALL and PATCH, each spelled the same as its constant name.
   */
  public enum BundleTypeEnum {
    INSTALL("INSTALL"),

    PATCH("PATCH");

    private String value;

    BundleTypeEnum(String value) {
      this.value = value;
    }

    /**
     * Jackson writes this string instead of the constant name; here the two are identical.
     */
    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static BundleTypeEnum fromValue(String value) {
      // The match is exact and case-sensitive. "PATCH" gives PATCH, while "patch" or null finds
      // nothing and falls through to the exception.
      for (BundleTypeEnum b : BundleTypeEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      // For a null input the message reads Unexpected value 'null'.
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  public BinaryQuerySpec() {
  }

  public BinaryQuerySpec componentType(ComponentType componentType) {
    this.componentType = componentType;
    return this;
  }

  @Valid
  @Schema(name = "componentType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("componentType")
  public ComponentType getComponentType() {
    return componentType;
  }

  public void setComponentType(ComponentType componentType) {
    this.componentType = componentType;
  }

  public BinaryQuerySpec version(String version) {
    this.version = version;
    return this;
  }

  @Schema(name = "version", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("version")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public BinaryQuerySpec bundleType(BundleTypeEnum bundleType) {
    this.bundleType = bundleType;
    return this;
  }

  @Schema(name = "bundleType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("bundleType")
  public BundleTypeEnum getBundleType() {
    return bundleType;
  }

  public void setBundleType(BundleTypeEnum bundleType) {
    this.bundleType = bundleType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    BinaryQuerySpec binaryQuerySpec = (BinaryQuerySpec) o;
    // Two specs are equal only when all three fields match, with null equal to null, and hashCode
    // uses the same three fields, so specs can serve as set members or map keys.
    return Objects.equals(this.componentType, binaryQuerySpec.componentType)
        && Objects.equals(this.version, binaryQuerySpec.version)
        && Objects.equals(this.bundleType, binaryQuerySpec.bundleType);
  }

  @Override
  public int hashCode() {
    return Objects.hash(componentType, version, bundleType);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class BinaryQuerySpec {\n");
    sb.append("    componentType: ").append(toIndentedString(componentType)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    bundleType: ").append(toIndentedString(bundleType)).append("\n");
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
    private BinaryQuerySpec instance;

    public Builder() {
    this(new BinaryQuerySpec());
    }

    protected Builder(BinaryQuerySpec instance) {
    this.instance = instance;
    }

    /**
     * Copies all three fields into the builder's fresh instance, so setters called on the builder
     * change only the new object.
     */
    protected Builder copyOf(BinaryQuerySpec value) {
      instance.setComponentType(value.componentType);
      instance.setVersion(value.version);
      instance.setBundleType(value.bundleType);
      return this;
    }

    public Builder componentType(ComponentType componentType) {
      instance.componentType(componentType);
      return this;
    }

    public Builder version(String version) {
      instance.version(version);
      return this;
    }

    public Builder bundleType(BundleTypeEnum bundleType) {
      instance.bundleType(bundleType);
      return this;
    }

    public BinaryQuerySpec build() {
    try {
      // The builder is single use: the instance is handed out once and cleared, so a second build
      // returns null and later setters throw NullPointerException.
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
