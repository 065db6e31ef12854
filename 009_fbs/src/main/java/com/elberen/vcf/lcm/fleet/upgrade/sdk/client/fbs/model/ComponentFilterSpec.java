/*
 * Holds a filter for components: an optional UUID and a free-form user input spec lookup, both
 * mapped to and from JSON with Jackson. Each field has a fluent method, a getter and a setter.
 * equals, hashCode and toString all use both fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Objects;
import java.util.UUID;

/**
 * Component filter specification
 */
@JsonPropertyOrder({
    ComponentFilterSpec.JSON_PROPERTY_ID,
    ComponentFilterSpec.JSON_PROPERTY_USER_INPUT_SPEC
})
public class ComponentFilterSpec {
  public static final String JSON_PROPERTY_ID = "id";
  // Jackson reads this from the standard UUID string form, for example
  // "123e4567-e89b-12d3-a456-426614174000". A malformed string makes reading fail.
  private UUID id;

  public static final String JSON_PROPERTY_USER_INPUT_SPEC = "userInputSpec";
  // This is declared as Object, so it holds whatever JSON value arrives: a map, a list, a string
  // or a number.
  private Object userInputSpec;

  // Both fields start as null, so an unfilled filter prints "id: null" and "userInputSpec: null".
  public ComponentFilterSpec() {
  }

  // This returns this so both fields can be set in one chain, for example new
  // ComponentFilterSpec().id(u).userInputSpec(m).
  public ComponentFilterSpec id(UUID id) {
    
    this.id = id;
    return this;
  }

   /**
   * Identifier to filter on
   * @return id
  **/
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public UUID getId() {
    return id;
  }


  @JsonProperty(JSON_PROPERTY_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setId(UUID id) {
    this.id = id;
  }


  public ComponentFilterSpec userInputSpec(Object userInputSpec) {
    
    this.userInputSpec = userInputSpec;
    return this;
  }

   /**
   * Component user input spec lookup
   * @return userInputSpec
  **/
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_USER_INPUT_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Object getUserInputSpec() {
    return userInputSpec;
  }


  @JsonProperty(JSON_PROPERTY_USER_INPUT_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUserInputSpec(Object userInputSpec) {
    this.userInputSpec = userInputSpec;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentFilterSpec componentFilterSpec = (ComponentFilterSpec) o;
    // Two filters are equal only when both the id and the user input spec match. UUIDs compare by
    // value, not by reference.
    return Objects.equals(this.id, componentFilterSpec.id) &&
        Objects.equals(this.userInputSpec, componentFilterSpec.userInputSpec);
  }

  @Override
  public int hashCode() {
    // Since both fields are included, two filters with the same id but different userInputSpec
    // usually hash differently.
    return Objects.hash(id, userInputSpec);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ComponentFilterSpec {\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    userInputSpec: ").append(toIndentedString(userInputSpec)).append("\n");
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
    // Line breaks inside nested values gain 4 spaces of indent, so they line up under their label.
    return o.toString().replace("\n", "\n    ");
  }

}
