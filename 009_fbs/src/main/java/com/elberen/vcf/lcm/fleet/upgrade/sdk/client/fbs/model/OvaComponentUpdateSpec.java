/*
 * Holds the update request for one OVA component and maps it to and from JSON with Jackson. The
 * request carries a deployment type, component type, sddcLcmId, a list of OvaNodeSpec entries and
 * a free-form config map. Callers fill it through chained builder methods or plain setters, and
 * Jackson reads and writes the same fields through the annotated getters and setters. The node
 * list and config map start empty, and the add and put helpers recreate them if they were set to
 * null. equals, hashCode and toString all cover the same five fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Update spec of an OVA component
 */


@JsonPropertyOrder({
  // Jackson writes the JSON properties in this order rather than in field or method order, so
  // serialized output stays stable when members are moved.
  OvaComponentUpdateSpec.JSON_PROPERTY_DEPLOYMENT_TYPE,
  OvaComponentUpdateSpec.JSON_PROPERTY_SDDC_LCM_ID,
  OvaComponentUpdateSpec.JSON_PROPERTY_COMPONENT_TYPE,
  OvaComponentUpdateSpec.JSON_PROPERTY_NODE_SPECS,
  OvaComponentUpdateSpec.JSON_PROPERTY_CONFIG_SPEC
})

public class OvaComponentUpdateSpec {
  public static final String JSON_PROPERTY_DEPLOYMENT_TYPE = "deploymentType";
  private String deploymentType;

  public static final String JSON_PROPERTY_SDDC_LCM_ID = "sddcLcmId";
  private UUID sddcLcmId;

  public static final String JSON_PROPERTY_COMPONENT_TYPE = "componentType";
  private String componentType;

  public static final String JSON_PROPERTY_NODE_SPECS = "nodeSpecs";
  // The list starts empty, so addNodeSpecsItem works on a new instance and the JSON shows []
  // rather than null until a caller replaces the list.
  private List<OvaNodeSpec> nodeSpecs = new ArrayList<>();

  public static final String JSON_PROPERTY_CONFIG_SPEC = "configSpec";
  // Values are plain Object, so Jackson serializes whatever types are put here, including nested
  // maps and lists.
  private Map<String, Object> configSpec = new HashMap<>();

  public OvaComponentUpdateSpec() { 
  }

  // Each builder method assigns the field and returns this, so calls chain, for example new
  // OvaComponentUpdateSpec().deploymentType(a).componentType(b).
  public OvaComponentUpdateSpec deploymentType(String deploymentType) {
    this.deploymentType = deploymentType;
    return this;
  }

   /**
   * Deployment Type
   * @return deploymentType
  **/
  @Nonnull
  @JsonProperty(JSON_PROPERTY_DEPLOYMENT_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getDeploymentType() {
    return deploymentType;
  }


  // With Include.ALWAYS, deploymentType is written even when it is null, as "deploymentType":
  // null, whatever the mapper's default inclusion is.
  @JsonProperty(JSON_PROPERTY_DEPLOYMENT_TYPE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDeploymentType(String deploymentType) {
    this.deploymentType = deploymentType;
  }


  public OvaComponentUpdateSpec sddcLcmId(UUID sddcLcmId) {
    this.sddcLcmId = sddcLcmId;
    return this;
  }

   /**
   * LCM Identifier
   * @return sddcLcmId
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_SDDC_LCM_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public UUID getSddcLcmId() {
    return sddcLcmId;
  }


  // USE_DEFAULTS leaves the choice to the mapper or class defaults, so a null sddcLcmId may be
  // left out, unlike the ALWAYS fields.
  @JsonProperty(JSON_PROPERTY_SDDC_LCM_ID)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSddcLcmId(UUID sddcLcmId) {
    this.sddcLcmId = sddcLcmId;
  }


  public OvaComponentUpdateSpec componentType(String componentType) {
    this.componentType = componentType;
    return this;
  }

   /**
   * Component type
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


  // Stores the caller's list reference as given, so later changes to that list show up here;
  // passing null is allowed and is undone by the next addNodeSpecsItem.
  public OvaComponentUpdateSpec nodeSpecs(List<OvaNodeSpec> nodeSpecs) {
    this.nodeSpecs = nodeSpecs;
    return this;
  }

  // Recreates the list when it is null, so nodeSpecs(null) followed by addNodeSpecsItem(x) leaves
  // a one-element list [x].
  public OvaComponentUpdateSpec addNodeSpecsItem(OvaNodeSpec nodeSpecsItem) {
    if (this.nodeSpecs == null) {
      this.nodeSpecs = new ArrayList<>();
    }
    this.nodeSpecs.add(nodeSpecsItem);
    return this;
  }

   /**
   * OVA Node Specs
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


  public OvaComponentUpdateSpec configSpec(Map<String, Object> configSpec) {
    this.configSpec = configSpec;
    return this;
  }

  // Uses HashMap.put, so a repeated key replaces the earlier value, and a null map is recreated
  // first.
  public OvaComponentUpdateSpec putConfigSpecItem(String key, Object configSpecItem) {
    if (this.configSpec == null) {
      this.configSpec = new HashMap<>();
    }
    this.configSpec.put(key, configSpecItem);
    return this;
  }

   /**
   * Component specific config
   * @return configSpec
  **/
  @Nullable
  @JsonProperty(JSON_PROPERTY_CONFIG_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS, content = JsonInclude.Include.ALWAYS)

  public Map<String, Object> getConfigSpec() {
    return configSpec;
  }


  // content = ALWAYS makes Jackson write map entries whose value is null, as "key": null, while
  // the map itself follows the default inclusion.
  @JsonProperty(JSON_PROPERTY_CONFIG_SPEC)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS, content = JsonInclude.Include.ALWAYS)
  public void setConfigSpec(Map<String, Object> configSpec) {
    this.configSpec = configSpec;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() rather than using instanceof means a subclass instance is never equal
    // to a plain OvaComponentUpdateSpec.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OvaComponentUpdateSpec ovaComponentUpdateSpec = (OvaComponentUpdateSpec) o;
    return Objects.equals(this.deploymentType, ovaComponentUpdateSpec.deploymentType) &&
        Objects.equals(this.sddcLcmId, ovaComponentUpdateSpec.sddcLcmId) &&
        Objects.equals(this.componentType, ovaComponentUpdateSpec.componentType) &&
        Objects.equals(this.nodeSpecs, ovaComponentUpdateSpec.nodeSpecs) &&
        Objects.equals(this.configSpec, ovaComponentUpdateSpec.configSpec);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields compared in equals, so equal specs always hash the same;
    // collections hash by their contents.
    return Objects.hash(deploymentType, sddcLcmId, componentType, nodeSpecs, configSpec);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class OvaComponentUpdateSpec {\n");
    sb.append("    deploymentType: ").append(toIndentedString(deploymentType)).append("\n");
    sb.append("    sddcLcmId: ").append(toIndentedString(sddcLcmId)).append("\n");
    sb.append("    componentType: ").append(toIndentedString(componentType)).append("\n");
    sb.append("    nodeSpecs: ").append(toIndentedString(nodeSpecs)).append("\n");
    sb.append("    configSpec: ").append(toIndentedString(configSpec)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Indents nested multi-line toString output by four spaces, so "a\nb" becomes "a\n    b"; a null
  // value prints as the text null.
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
