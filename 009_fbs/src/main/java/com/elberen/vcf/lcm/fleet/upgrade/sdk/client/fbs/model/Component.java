/*
 * Holds one component record read from or written to JSON by Jackson, with six nullable fields.
 * Each field has a chained setter, a getter and a setter. The getter and setter of a field use the
 * same JSON name constant, so changing a constant renames that property for both reading and
 * writing. Equality, hashing and toString cover all six fields, including the nested VspCluster.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;
import java.util.UUID;

/**
 * Unknown JSON properties are skipped instead of failing, so extra fields in an answer do not stop
 * a Component from being read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Component {
  public static final String JSON_PROPERTY_ID = "id";
  private UUID id;
  public static final String JSON_PROPERTY_COMPONENT_TYPE = "componentType";
  /**
   * This is a plain String, not the ComponentType enum, so any text the server sends is kept
   * unchanged and never rejected. To compare it with an enum constant, use its text, for example
   * ComponentType.VSP.getValue().equals(c.getComponentType()).
   */
  private String componentType;
  public static final String JSON_PROPERTY_VERSION = "version";
  private String version;
  public static final String JSON_PROPERTY_SDDC_LCM_ID = "sddcLcmId";
  private UUID sddcLcmId;
  public static final String JSON_PROPERTY_FQDN = "fqdn";
  private String fqdn;
  public static final String JSON_PROPERTY_VSP_CLUSTER = "vspCluster";
  private VspCluster vspCluster;

  /**
   * Each chained setter makes the same assignment as its setX and returns this, so a component can
   * be built in one expression, for example new Component().id(u).version("1.0").
   */
  public Component id(UUID id) { this.id = id; return this; }
  @JsonProperty(JSON_PROPERTY_ID) public UUID getId() { return id; }
  @JsonProperty(JSON_PROPERTY_ID) public void setId(UUID id) { this.id = id; }
  public Component componentType(String componentType) { this.componentType = componentType; return this; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_TYPE) public String getComponentType() { return componentType; }
  @JsonProperty(JSON_PROPERTY_COMPONENT_TYPE) public void setComponentType(String componentType) { this.componentType = componentType; }
  public Component version(String version) { this.version = version; return this; }
  @JsonProperty(JSON_PROPERTY_VERSION) public String getVersion() { return version; }
  @JsonProperty(JSON_PROPERTY_VERSION) public void setVersion(String version) { this.version = version; }
  public Component sddcLcmId(UUID sddcLcmId) { this.sddcLcmId = sddcLcmId; return this; }
  @JsonProperty(JSON_PROPERTY_SDDC_LCM_ID) public UUID getSddcLcmId() { return sddcLcmId; }
  @JsonProperty(JSON_PROPERTY_SDDC_LCM_ID) public void setSddcLcmId(UUID sddcLcmId) { this.sddcLcmId = sddcLcmId; }
  public Component fqdn(String fqdn) { this.fqdn = fqdn; return this; }
  @JsonProperty(JSON_PROPERTY_FQDN) public String getFqdn() { return fqdn; }
  @JsonProperty(JSON_PROPERTY_FQDN) public void setFqdn(String fqdn) { this.fqdn = fqdn; }
  public Component vspCluster(VspCluster vspCluster) { this.vspCluster = vspCluster; return this; }
  @JsonProperty(JSON_PROPERTY_VSP_CLUSTER) public VspCluster getVspCluster() { return vspCluster; }
  @JsonProperty(JSON_PROPERTY_VSP_CLUSTER) public void setVspCluster(VspCluster vspCluster) { this.vspCluster = vspCluster; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    // Using getClass() instead of instanceof means an instance of any subclass never equals a
    // plain Component, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) { return false; }
    Component other = (Component) o;
    return Objects.equals(id, other.id) && Objects.equals(componentType, other.componentType) && Objects.equals(version, other.version) && Objects.equals(sddcLcmId, other.sddcLcmId) && Objects.equals(fqdn, other.fqdn) && Objects.equals(vspCluster, other.vspCluster);
  }
  @Override public int hashCode() { return Objects.hash(id, componentType, version, sddcLcmId, fqdn, vspCluster); }
  @Override public String toString() { return "Component{id=" + id + ", componentType=" + componentType + ", version=" + version + ", sddcLcmId=" + sddcLcmId + ", fqdn=" + fqdn + ", vspCluster=" + vspCluster + "}"; }
}
