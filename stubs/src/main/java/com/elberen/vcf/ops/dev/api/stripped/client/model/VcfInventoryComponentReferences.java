// Stand-in for the generated model of the Ops developer API client (not available).
package com.elberen.vcf.ops.dev.api.stripped.client.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

public class VcfInventoryComponentReferences {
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

  public static final String JSON_PROPERTY_COMPONENT_TYPE = "componentType";
  private ComponentTypeEnum componentType;
  public static final String JSON_PROPERTY_COMPONENT_UUID = "componentUuid";
  private String componentUuid;
  public static final String JSON_PROPERTY_FQDN = "fqdn";
  private String fqdn;

  public VcfInventoryComponentReferences componentType(ComponentTypeEnum componentType) { this.componentType = componentType; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_TYPE) public ComponentTypeEnum getComponentType() { return componentType; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_TYPE) public void setComponentType(ComponentTypeEnum componentType) { this.componentType = componentType; }
  public VcfInventoryComponentReferences componentUuid(String componentUuid) { this.componentUuid = componentUuid; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_UUID) public String getComponentUuid() { return componentUuid; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_UUID) public void setComponentUuid(String componentUuid) { this.componentUuid = componentUuid; }
  public VcfInventoryComponentReferences fqdn(String fqdn) { this.fqdn = fqdn; return this; }
  @JsonProperty(JSON_PROPERTY_FQDN) public String getFqdn() { return fqdn; }
  @JsonProperty(JSON_PROPERTY_FQDN) public void setFqdn(String fqdn) { this.fqdn = fqdn; }
}
