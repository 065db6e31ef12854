/*
 * Pairs a component type value with its description as a Jackson-mapped JSON model, written in the
 * order componentType, then componentTypeDescription. Both properties are marked ALWAYS, so
 * Jackson writes them even when they are null. The chaining methods and the bean setters write the
 * same two fields, and equals, hashCode and toString each use both of them.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * Supported component type with its description.
 */

@JsonPropertyOrder({
    SupportedComponentType.JSON_PROPERTY_COMPONENT_TYPE,
    SupportedComponentType.JSON_PROPERTY_COMPONENT_TYPE_DESCRIPTION
})

public class SupportedComponentType {
  public static final String JSON_PROPERTY_COMPONENT_TYPE = "componentType";
  // Any string is accepted; nothing in this class limits it to a fixed set of types or checks it
  // against the description.
  private String componentType;

  public static final String JSON_PROPERTY_COMPONENT_TYPE_DESCRIPTION = "componentTypeDescription";
  private String componentTypeDescription;

  public SupportedComponentType componentType(String componentType) {

    this.componentType = componentType;
    return this;
  }

  // @Nonnull is not enforced; this returns null until componentType or setComponentType assigns a
  // value.
  @Nonnull
  @JsonProperty(value = JSON_PROPERTY_COMPONENT_TYPE)
   @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getComponentType() {
    return componentType;
  }


  // With ALWAYS, an unset type is still written as "componentType": null rather than being left
  // out.
  @JsonProperty(value = JSON_PROPERTY_COMPONENT_TYPE)
   @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setComponentType(String componentType) {
    this.componentType = componentType;
  }


  public SupportedComponentType componentTypeDescription(String componentTypeDescription) {

    this.componentTypeDescription = componentTypeDescription;
    return this;
  }

   /**
   * Description of the component type.
   * @return componentTypeDescription
   */
  @Nonnull
  @JsonProperty(value = JSON_PROPERTY_COMPONENT_TYPE_DESCRIPTION)
   @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getComponentTypeDescription() {
    // Returns null when no description was set, even though the getter is marked @Nonnull.
    return componentTypeDescription;
  }


  @JsonProperty(value = JSON_PROPERTY_COMPONENT_TYPE_DESCRIPTION)
   @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setComponentTypeDescription(String componentTypeDescription) {
    this.componentTypeDescription = componentTypeDescription;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SupportedComponentType supportedComponentType = (SupportedComponentType) o;
    // Both the type and the description must match, so one type with two different descriptions
    // gives two unequal objects; Objects.equals lets null match null.
    return Objects.equals(this.componentType, supportedComponentType.componentType) &&
        Objects.equals(this.componentTypeDescription, supportedComponentType.componentTypeDescription);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the two fields that equals compares, so objects that are equal also hash the
    // same.
    return Objects.hash(componentType, componentTypeDescription);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SupportedComponentType {\n");
    sb.append("    componentType: ").append(toIndentedString(componentType)).append("\n");
    // Prints null for an unset field, and the description as stored.
    sb.append("    componentTypeDescription: ").append(toIndentedString(componentTypeDescription)).append("\n");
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
    // A description that holds newlines gets four spaces after each one, for example "a\nb"
    // becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

}
