/*
 * Carries the desired state of one component and maps it to and from JSON with Jackson. It holds a
 * typed software spec and a typed depot spec, plus three free-form values for policy, user input
 * and additional input. Each field has a fluent method that returns this, plus a getter and a
 * setter that share one JSON name. equals, hashCode and toString all cover the same five fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Objects;

/**
 * Component desired specification
 */
@JsonPropertyOrder({
    // Jackson writes the properties in this order: software first, additionalInput last.
    ComponentDesiredSpec.JSON_PROPERTY_SOFTWARE,
    ComponentDesiredSpec.JSON_PROPERTY_POLICY,
    ComponentDesiredSpec.JSON_PROPERTY_DEPOT,
    ComponentDesiredSpec.JSON_PROPERTY_USER_INPUT,
    ComponentDesiredSpec.JSON_PROPERTY_ADDITIONAL_INPUT
})
public class ComponentDesiredSpec {
  public static final String JSON_PROPERTY_SOFTWARE = "software";
  // ALWAYS inclusion on this field's accessors means "software" is written even when it is null.
  private SoftwareSpec software;

  public static final String JSON_PROPERTY_POLICY = "policy";
  // Because the declared type is Object, Jackson fills it with whatever the JSON holds: maps,
  // lists, strings, numbers or booleans. Nothing here checks the shape.
  private Object policy;

  public static final String JSON_PROPERTY_DEPOT = "depot";
  // Like software, depot uses ALWAYS inclusion, so an unset depot is written as null rather than
  // left out.
  private DepotSpec depot;

  public static final String JSON_PROPERTY_USER_INPUT = "userInput";
  private Object userInput;

  public static final String JSON_PROPERTY_ADDITIONAL_INPUT = "additionalInput";
  private Object additionalInput;

  // All five fields start as null. There are no default collections here, unlike in the config
  // update spec.
  public ComponentDesiredSpec() {
  }

  // This returns this so setup can be chained, for example new
  // ComponentDesiredSpec().software(s).depot(d).
  public ComponentDesiredSpec software(SoftwareSpec software) {
    
    this.software = software;
    return this;
  }

   /**
   * Get software
   * @return software
  **/
  @jakarta.annotation.Nonnull
  @JsonProperty(JSON_PROPERTY_SOFTWARE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public SoftwareSpec getSoftware() {
    // The Nonnull mark is an annotation only; setSoftware and software(...) both store null
    // without complaint.
    return software;
  }


  @JsonProperty(JSON_PROPERTY_SOFTWARE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setSoftware(SoftwareSpec software) {
    this.software = software;
  }


  public ComponentDesiredSpec policy(Object policy) {
    
    this.policy = policy;
    return this;
  }

   /**
   * Get policy
   * @return policy
  **/
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_POLICY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Object getPolicy() {
    // This returns the stored object itself. If Jackson built a map here, changing it changes this
    // spec.
    return policy;
  }


  @JsonProperty(JSON_PROPERTY_POLICY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setPolicy(Object policy) {
    this.policy = policy;
  }


  public ComponentDesiredSpec depot(DepotSpec depot) {
    
    this.depot = depot;
    return this;
  }

   /**
   * Get depot
   * @return depot
  **/
  @jakarta.annotation.Nonnull
  @JsonProperty(JSON_PROPERTY_DEPOT)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public DepotSpec getDepot() {
    return depot;
  }


  @JsonProperty(JSON_PROPERTY_DEPOT)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDepot(DepotSpec depot) {
    this.depot = depot;
  }


  public ComponentDesiredSpec userInput(Object userInput) {
    
    this.userInput = userInput;
    return this;
  }

   /**
   * Component user input spec
   * @return userInput
  **/
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_USER_INPUT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Object getUserInput() {
    return userInput;
  }


  @JsonProperty(JSON_PROPERTY_USER_INPUT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUserInput(Object userInput) {
    this.userInput = userInput;
  }


  public ComponentDesiredSpec additionalInput(Object additionalInput) {
    
    this.additionalInput = additionalInput;
    return this;
  }

   /**
   * Component additional input
   * @return additionalInput
  **/
  @jakarta.annotation.Nullable
  @JsonProperty(JSON_PROPERTY_ADDITIONAL_INPUT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Object getAdditionalInput() {
    return additionalInput;
  }


  @JsonProperty(JSON_PROPERTY_ADDITIONAL_INPUT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAdditionalInput(Object additionalInput) {
    this.additionalInput = additionalInput;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact getClass check means an instance of a subclass is never equal to a plain
    // ComponentDesiredSpec when compared through this method.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentDesiredSpec componentDesiredSpec = (ComponentDesiredSpec) o;
    // The free-form Object fields compare through their own equals; two maps built from the same
    // JSON are equal when their entries match.
    return Objects.equals(this.software, componentDesiredSpec.software) &&
        Objects.equals(this.policy, componentDesiredSpec.policy) &&
        Objects.equals(this.depot, componentDesiredSpec.depot) &&
        Objects.equals(this.userInput, componentDesiredSpec.userInput) &&
        Objects.equals(this.additionalInput, componentDesiredSpec.additionalInput);
  }

  @Override
  public int hashCode() {
    // This hashes the same five fields equals uses, so equal specs give equal hashes. Changing a
    // field afterwards changes the hash.
    return Objects.hash(software, policy, depot, userInput, additionalInput);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ComponentDesiredSpec {\n");
    sb.append("    software: ").append(toIndentedString(software)).append("\n");
    sb.append("    policy: ").append(toIndentedString(policy)).append("\n");
    sb.append("    depot: ").append(toIndentedString(depot)).append("\n");
    sb.append("    userInput: ").append(toIndentedString(userInput)).append("\n");
    sb.append("    additionalInput: ").append(toIndentedString(additionalInput)).append("\n");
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
    // Each line break in a nested value gains 4 spaces, so multi-line nested specs stay indented
    // under their label.
    return o.toString().replace("\n", "\n    ");
  }

}
