// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.List;
import java.util.Map;

public class VcfInventoryComponent {
  public enum ComponentTypeEnum {
    OPS("OPS"),
    NI("NI"),
    LI("LI"),
    VODAP("VODAP"),
    VCFA("VCFA"),
    VIDB("VIDB"),
    VSP("VSP"),
    SALT_MASTER("SALT_MASTER"),
    SALT_RAAS("SALT_RAAS"),
    FLEET_LCM("FLEET_LCM"),
    SDDC_LCM("SDDC_LCM"),
    FDS("FDS");
    private final String value;
    ComponentTypeEnum(String value) { this.value = value; }
    @JsonValue public String getValue() { return value; }
    @Override public String toString() { return String.valueOf(value); }
    @JsonCreator public static ComponentTypeEnum fromValue(String value) {
      for (ComponentTypeEnum b : ComponentTypeEnum.values()) { if (b.value.equals(value)) { return b; } }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  public static final String JSON_PROPERTY_COMPONENT_UUID = "componentUuid";
  private String componentUuid;
  public static final String JSON_PROPERTY_COMPONENT_TYPE = "componentType";
  private ComponentTypeEnum componentType;
  public static final String JSON_PROPERTY_COMPONENT_VERSION = "componentVersion";
  private String componentVersion;
  public static final String JSON_PROPERTY_VCF_INSTANCE = "vcfInstance";
  private ComponentVcfInstance vcfInstance;
  public static final String JSON_PROPERTY_PROPERTIES = "properties";
  private Map<String, String> properties;
  public static final String JSON_PROPERTY_NODES = "nodes";
  private List<VcfInventoryNode> nodes;
  public static final String JSON_PROPERTY_REFERENCES = "references";
  private List<VcfInventoryComponentReferences> references;

  public VcfInventoryComponent componentUuid(String componentUuid) { this.componentUuid = componentUuid; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_UUID) public String getComponentUuid() { return componentUuid; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_UUID) public void setComponentUuid(String componentUuid) { this.componentUuid = componentUuid; }
  public VcfInventoryComponent componentType(ComponentTypeEnum componentType) { this.componentType = componentType; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_TYPE) public ComponentTypeEnum getComponentType() { return componentType; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_TYPE) public void setComponentType(ComponentTypeEnum componentType) { this.componentType = componentType; }
  public VcfInventoryComponent componentVersion(String componentVersion) { this.componentVersion = componentVersion; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_VERSION) public String getComponentVersion() { return componentVersion; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_VERSION) public void setComponentVersion(String componentVersion) { this.componentVersion = componentVersion; }
  public VcfInventoryComponent vcfInstance(ComponentVcfInstance vcfInstance) { this.vcfInstance = vcfInstance; return this; }
  @JsonProperty(JSON_PROPERTY_VCF_INSTANCE) public ComponentVcfInstance getVcfInstance() { return vcfInstance; }
  @JsonProperty(JSON_PROPERTY_VCF_INSTANCE) public void setVcfInstance(ComponentVcfInstance vcfInstance) { this.vcfInstance = vcfInstance; }
  public VcfInventoryComponent properties(Map<String, String> properties) { this.properties = properties; return this; }
  @JsonProperty(JSON_PROPERTY_PROPERTIES) public Map<String, String> getProperties() { return properties; }
  @JsonProperty(JSON_PROPERTY_PROPERTIES) public void setProperties(Map<String, String> properties) { this.properties = properties; }
  public VcfInventoryComponent nodes(List<VcfInventoryNode> nodes) { this.nodes = nodes; return this; }
  @JsonProperty(JSON_PROPERTY_NODES) public List<VcfInventoryNode> getNodes() { return nodes; }
  @JsonProperty(JSON_PROPERTY_NODES) public void setNodes(List<VcfInventoryNode> nodes) { this.nodes = nodes; }
  public VcfInventoryComponent references(List<VcfInventoryComponentReferences> references) { this.references = references; return this; }
  @JsonProperty(JSON_PROPERTY_REFERENCES) public List<VcfInventoryComponentReferences> getReferences() { return references; }
  @JsonProperty(JSON_PROPERTY_REFERENCES) public void setReferences(List<VcfInventoryComponentReferences> references) { this.references = references; }
}
