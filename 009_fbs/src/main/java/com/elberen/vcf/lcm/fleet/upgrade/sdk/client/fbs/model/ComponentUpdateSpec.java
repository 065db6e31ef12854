/*
 * Holds the body of a request to update one deployed component, mapped to and from JSON by
 * Jackson. The deploymentType property selects the class on read: the value OvaComponentUpdateSpec
 * yields an OvaComponentUpdateSpec. The same property is written back as the type id on output.
 * Callers fill the object through chainable methods that return this, or through plain setters,
 * which Jackson also calls on read. Both kinds store the given reference unchanged, and equals,
 * hashCode and toString cover all five fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * The getter for deploymentType is ignored when writing, so the value appears once, as the type
 * id. allowSetters still lets the setter receive it on read, and visible = true keeps the id
 * available so that setter is called.
 */
@JsonPropertyOrder({
  // Properties are written in this order, whatever the order of fields or methods in the class.
  ComponentUpdateSpec.JSON_PROPERTY_DEPLOYMENT_TYPE,
  ComponentUpdateSpec.JSON_PROPERTY_SDDC_LCM_ID,
  ComponentUpdateSpec.JSON_PROPERTY_COMPONENT_TYPE,
  ComponentUpdateSpec.JSON_PROPERTY_NODE_SPECS,
  ComponentUpdateSpec.JSON_PROPERTY_CONFIG_SPEC
})
@JsonIgnoreProperties(value = ComponentUpdateSpec.JSON_PROPERTY_DEPLOYMENT_TYPE, allowSetters = true)
@JsonTypeInfo(
  use = JsonTypeInfo.Id.NAME,
  include = JsonTypeInfo.As.PROPERTY,
  property = "deploymentType",
  visible = true
)
@JsonSubTypes({
  // The name string must match the deploymentType value exactly, case included, for the subtype to
  // be chosen.
  @JsonSubTypes.Type(value = OvaComponentUpdateSpec.class, name = "OvaComponentUpdateSpec"),
})

public class ComponentUpdateSpec {
  public static final String JSON_PROPERTY_DEPLOYMENT_TYPE = "deploymentType";
  // Starts null; on read it is filled from the visible type id.
  private String deploymentType;

  public static final String JSON_PROPERTY_SDDC_LCM_ID = "sddcLcmId";
  private UUID sddcLcmId;

  public static final String JSON_PROPERTY_COMPONENT_TYPE = "componentType";
  private String componentType;

  public static final String JSON_PROPERTY_NODE_SPECS = "nodeSpecs";
  // Starts as an empty list, so addNodeSpecsItem works on a fresh object and serializing it gives
  // an empty array; nodeSpecs(null) or setNodeSpecs(null) replaces it with null.
  private List<OvaNodeSpec> nodeSpecs = new ArrayList<>();

  public static final String JSON_PROPERTY_CONFIG_SPEC = "configSpec";
  // Starts as an empty map; like nodeSpecs, it becomes null only when a caller passes null.
  private Map<String, Object> configSpec = new HashMap<>();

  public ComponentUpdateSpec() {
  }

  // Chainable form of setDeploymentType, so fields can be set in one expression, e.g. new
  // ComponentUpdateSpec().deploymentType(t).componentType(c).
  public ComponentUpdateSpec deploymentType(String deploymentType) {
    this.deploymentType = deploymentType;
    return this;
  }

   /**
   * Get deploymentType
   * @return deploymentType
  **/
  @Nonnull
  @JsonProperty(JSON_PROPERTY_DEPLOYMENT_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getDeploymentType() {
    return deploymentType;
  }

  @JsonProperty(JSON_PROPERTY_DEPLOYMENT_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDeploymentType(String deploymentType) {
    this.deploymentType = deploymentType;
  }


  public ComponentUpdateSpec sddcLcmId(UUID sddcLcmId) {
    this.sddcLcmId = sddcLcmId;
    return this;
  }

   /**
   * Get sddcLcmId
   * @return sddcLcmId
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_SDDC_LCM_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public UUID getSddcLcmId() {
    return sddcLcmId;
  }

  @JsonProperty(JSON_PROPERTY_SDDC_LCM_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSddcLcmId(UUID sddcLcmId) {
    this.sddcLcmId = sddcLcmId;
  }


  public ComponentUpdateSpec componentType(String componentType) {
    this.componentType = componentType;
    return this;
  }

   /**
   * Get componentType
   * @return componentType
  **/
  @Nonnull
  @JsonProperty(JSON_PROPERTY_COMPONENT_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getComponentType() {
    return componentType;
  }

  @JsonProperty(JSON_PROPERTY_COMPONENT_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setComponentType(String componentType) {
    this.componentType = componentType;
  }


  // Stores the caller's list itself, so later changes the caller makes to that list show in this
  // object and in its JSON.
  public ComponentUpdateSpec nodeSpecs(List<OvaNodeSpec> nodeSpecs) {
    this.nodeSpecs = nodeSpecs;
    return this;
  }

  public ComponentUpdateSpec addNodeSpecsItem(OvaNodeSpec nodeSpecsItem) {
    // Rebuilds the list when an earlier call set it to null, so adding after nodeSpecs(null) still
    // works.
    if (this.nodeSpecs == null) {
      this.nodeSpecs = new ArrayList<>();
    }
    this.nodeSpecs.add(nodeSpecsItem);
    return this;
  }

   /**
   * Get nodeSpecs
   * @return nodeSpecs
  **/
  @Nonnull
  @JsonProperty(JSON_PROPERTY_NODE_SPECS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public List<OvaNodeSpec> getNodeSpecs() {
    return nodeSpecs;
  }

  @JsonProperty(JSON_PROPERTY_NODE_SPECS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setNodeSpecs(List<OvaNodeSpec> nodeSpecs) {
    this.nodeSpecs = nodeSpecs;
  }


  public ComponentUpdateSpec configSpec(Map<String, Object> configSpec) {
    this.configSpec = configSpec;
    return this;
  }

  // A repeated key replaces the earlier value, as HashMap.put does, and a null value is kept as an
  // entry.
  public ComponentUpdateSpec putConfigSpecItem(String key, Object configSpecItem) {
    if (this.configSpec == null) {
      this.configSpec = new HashMap<>();
    }
    this.configSpec.put(key, configSpecItem);
    return this;
  }

   /**
   * Additional deployment parameters, keyed by name.
   * @return configSpec
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_CONFIG_SPEC)
  @JsonInclude(content = JsonInclude.Include.ALWAYS, value = JsonInclude.Include.USE_DEFAULTS)

  public Map<String, Object> getConfigSpec() {
    return configSpec;
  }

  // content = ALWAYS keeps map entries whose value is null when writing, while the map as a whole
  // follows the mapper's default inclusion.
  @JsonProperty(JSON_PROPERTY_CONFIG_SPEC)
  @JsonInclude(content = JsonInclude.Include.ALWAYS, value = JsonInclude.Include.USE_DEFAULTS)
  public void setConfigSpec(Map<String, Object> configSpec) {
    this.configSpec = configSpec;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means an OvaComponentUpdateSpec never equals
    // a plain ComponentUpdateSpec, even when every field matches.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ComponentUpdateSpec componentUpdateSpec = (ComponentUpdateSpec) o;
    // Lists and maps compare element by element, so two specs built separately with equal contents
    // are equal.
    return Objects.equals(this.deploymentType, componentUpdateSpec.deploymentType) &&
        Objects.equals(this.sddcLcmId, componentUpdateSpec.sddcLcmId) &&
        Objects.equals(this.componentType, componentUpdateSpec.componentType) &&
        Objects.equals(this.nodeSpecs, componentUpdateSpec.nodeSpecs) &&
        Objects.equals(this.configSpec, componentUpdateSpec.configSpec);
  }

  @Override
  public int hashCode() {
    // Hashes the same five fields that equals compares, so equal objects hash alike; changing a
    // field after using the object as a HashMap key or HashSet element changes its hash.
    return Objects.hash(deploymentType, sddcLcmId, componentType, nodeSpecs, configSpec);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ComponentUpdateSpec {\n");
    
    sb.append("    deploymentType: ").append(toIndentedString(deploymentType)).append("\n");
    sb.append("    sddcLcmId: ").append(toIndentedString(sddcLcmId)).append("\n");
    sb.append("    componentType: ").append(toIndentedString(componentType)).append("\n");
    sb.append("    nodeSpecs: ").append(toIndentedString(nodeSpecs)).append("\n");
    sb.append("    configSpec: ").append(toIndentedString(configSpec)).append("\n");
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
    // Shifts nested lines right: a value whose toString is "a\nb" prints as "a\n    b", keeping it
    // under the four-space field labels.
    return o.toString().replace("\n", "\n    ");
  }

}
