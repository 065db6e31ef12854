/*
 * Describes the binaries of one component version for JSON exchange: a component type, a display
 * name, a version string and a list of BundleTypeInfo entries. The models nest as component, then
 * bundle type, then binary, then metadata, and @Valid on each list passes validation down every
 * level, so one missing relativeDownloadUrlPath deep inside makes the whole object invalid. It can
 * be filled by setters, chained fluent methods or a one-shot Builder, and equals, hashCode and
 * toString cover all four fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.elberen.vcf.lcm.build.api.model.ComponentType;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Binary information for a specific component
 */
@Schema(name = "ComponentBinaryInfo", description = "Binary information for a specific component")

public class ComponentBinaryInfo {

  private ComponentType componentType;

  private String componentPublicName;

  private String version;

  /**
   * Empty by default so addBundleTypesItem can append at once; the setter and the fluent method
   * store the given list itself in its place.
   */
  @Valid
  private List<@Valid BundleTypeInfo> bundleTypes = new ArrayList<>();

  public ComponentBinaryInfo componentType(ComponentType componentType) {
    this.componentType = componentType;
    return this;
  }

  /**
   * Get componentType
   * @return componentType
   */
  @Valid 
  @Schema(name = "componentType", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("componentType")
  public ComponentType getComponentType() {
    return componentType;
  }

  public void setComponentType(ComponentType componentType) {
    this.componentType = componentType;
  }

  public ComponentBinaryInfo componentPublicName(String componentPublicName) {
    this.componentPublicName = componentPublicName;
    return this;
  }

  /**
   * Public display name of the component
   * @return componentPublicName
   */
  
  @Schema(name = "componentPublicName", description = "Public display name of the component", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("componentPublicName")
  public String getComponentPublicName() {
    return componentPublicName;
  }

  public void setComponentPublicName(String componentPublicName) {
    this.componentPublicName = componentPublicName;
  }

  public ComponentBinaryInfo version(String version) {
    this.version = version;
    return this;
  }

  /**
   * Version of the component
   * @return version
   */
  
  @Schema(name = "version", description = "Version of the component", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("version")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public ComponentBinaryInfo bundleTypes(List<@Valid BundleTypeInfo> bundleTypes) {
    this.bundleTypes = bundleTypes;
    return this;
  }

  public ComponentBinaryInfo addBundleTypesItem(BundleTypeInfo bundleTypesItem) {
    // Recreates the list only if null was set earlier; appending to a list shared through
    // toBuilder also changes the source instance.
    if (this.bundleTypes == null) {
      this.bundleTypes = new ArrayList<>();
    }
    this.bundleTypes.add(bundleTypesItem);
    return this;
  }

  /**
   * List of bundle types with their binaries
   * @return bundleTypes
   */
  @Valid 
  @Schema(name = "bundleTypes", description = "List of bundle types with their binaries", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("bundleTypes")
  public List<@Valid BundleTypeInfo> getBundleTypes() {
    return bundleTypes;
  }

  public void setBundleTypes(List<@Valid BundleTypeInfo> bundleTypes) {
    this.bundleTypes = bundleTypes;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentBinaryInfo componentBinaryInfo = (ComponentBinaryInfo) o;
    // Objects.equals treats two nulls as equal, so two no-arg instances are equal; bundleTypes
    // must match in the same order.
    return Objects.equals(this.componentType, componentBinaryInfo.componentType) &&
        Objects.equals(this.componentPublicName, componentBinaryInfo.componentPublicName) &&
        Objects.equals(this.version, componentBinaryInfo.version) &&
        Objects.equals(this.bundleTypes, componentBinaryInfo.bundleTypes);
  }

  @Override
  public int hashCode() {
    // The hash takes in the nested lists too, so its cost grows with the number of bundle types
    // and binaries beneath.
    return Objects.hash(componentType, componentPublicName, version, bundleTypes);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ComponentBinaryInfo {\n");
    sb.append("    componentType: ").append(toIndentedString(componentType)).append("\n");
    sb.append("    componentPublicName: ").append(toIndentedString(componentPublicName)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    // Nested bundle types and their binaries each add four spaces per level through
    // toIndentedString, so depth in the output follows depth in the model.
    sb.append("    bundleTypes: ").append(toIndentedString(bundleTypes)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }


  /**
   * Create a builder with a shallow copy of this instance.
   */
  public Builder toBuilder() {
    Builder builder = new Builder();
    // All four fields are copied by reference, so bundleTypes is the same list object in both
    // instances.
    return builder.copyOf(this);
  }

  /**
   * Returns a builder for {@link ComponentBinaryInfo}
   */
  public static ComponentBinaryInfo.Builder builder() {
    return new Builder();
  }

  /**
   * Builder for {@link ComponentBinaryInfo}
   */
  public static class Builder {

    private ComponentBinaryInfo instance;

    public Builder() {
      this(new ComponentBinaryInfo());
    }

    protected Builder(ComponentBinaryInfo instance) {
      this.instance = instance;
    }

    /**
     * Used by toBuilder to preload the builder's fresh instance; it goes through the setters,
     * which assign the fields directly.
     */
    protected Builder copyOf(ComponentBinaryInfo value) {
      instance.setComponentType(value.componentType);
      instance.setComponentPublicName(value.componentPublicName);
      instance.setVersion(value.version);
      instance.setBundleTypes(value.bundleTypes);
      return this;
    }

    public ComponentBinaryInfo.Builder componentType(ComponentType componentType) {
      instance.componentType(componentType);
      return this;
    }

    public ComponentBinaryInfo.Builder componentPublicName(String componentPublicName) {
      instance.componentPublicName(componentPublicName);
      return this;
    }

    public ComponentBinaryInfo.Builder version(String version) {
      instance.version(version);
      return this;
    }

    public ComponentBinaryInfo.Builder bundleTypes(List<@Valid BundleTypeInfo> bundleTypes) {
      instance.bundleTypes(bundleTypes);
      return this;
    }

    /**
     * returns a built {@link ComponentBinaryInfo}
     */
    public ComponentBinaryInfo build() {
      try {
        // Returning first and clearing in finally hands out the instance exactly once; a later
        // build returns null and later setters throw NullPointerException.
        return instance;
      } finally {
        // ensure that this.instance is not reused
        instance = null;
      }
    }

    @Override
    public String toString() {
      // getClass() renders as "class" plus the nested builder's binary name, followed by the
      // instance's toString, or "null" once build has run.
      return getClass() + "=(" + instance + ")";
    }
  }

}
