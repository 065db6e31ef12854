/*
 * Describes a cluster by a string id, a host name and a type limited to MANAGEMENT or CONSUMPTION,
 * mapped to JSON by Jackson with unknown properties skipped. The nested TypeEnum converts the type
 * text in both directions. Equality, hashing and toString cover all three fields.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VspCluster {
  /**
   * Its fromValue throws on any text other than the two names, so an unexpected type fails the
   * reading of this VspCluster and of any Component that contains it.
   */
  public enum TypeEnum {
    MANAGEMENT("MANAGEMENT"),
    CONSUMPTION("CONSUMPTION");
    private final String value;
    TypeEnum(String value) { this.value = value; }
    @JsonValue public String getValue() { return value; }
    @Override public String toString() { return String.valueOf(value); }
    @JsonCreator public static TypeEnum fromValue(String value) {
      for (TypeEnum b : TypeEnum.values()) { if (b.value.equals(value)) { return b; } }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  public static final String JSON_PROPERTY_ID = "id";
  /**
   * This id is a String, unlike the UUID ids in Component, so its format is not checked when it is
   * read.
   */
  private String id;
  public static final String JSON_PROPERTY_FQDN = "fqdn";
  private String fqdn;
  public static final String JSON_PROPERTY_TYPE = "type";
  private TypeEnum type;

  public VspCluster id(String id) { this.id = id; return this; }
  @JsonProperty(JSON_PROPERTY_ID) public String getId() { return id; }
  @JsonProperty(JSON_PROPERTY_ID) public void setId(String id) { this.id = id; }
  public VspCluster fqdn(String fqdn) { this.fqdn = fqdn; return this; }
  @JsonProperty(JSON_PROPERTY_FQDN) public String getFqdn() { return fqdn; }
  @JsonProperty(JSON_PROPERTY_FQDN) public void setFqdn(String fqdn) { this.fqdn = fqdn; }
  public VspCluster type(TypeEnum type) { this.type = type; return this; }
  @JsonProperty(JSON_PROPERTY_TYPE) public TypeEnum getType() { return type; }
  @JsonProperty(JSON_PROPERTY_TYPE) public void setType(TypeEnum type) { this.type = type; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    VspCluster other = (VspCluster) o;
    // The type is compared with Objects.equals, which for enum constants amounts to identity. A
    // null type equals only another null type.
    return Objects.equals(id, other.id) && Objects.equals(fqdn, other.fqdn) && Objects.equals(type, other.type);
  }
  @Override public int hashCode() { return Objects.hash(id, fqdn, type); }
  @Override public String toString() { return "VspCluster{id=" + id + ", fqdn=" + fqdn + ", type=" + type + "}"; }
}
