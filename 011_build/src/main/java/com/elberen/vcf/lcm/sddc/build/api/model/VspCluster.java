/*
 * Describes a VSP cluster by id, FQDN, a type restricted to MANAGEMENT or CONSUMPTION, and a
 * certificate string. Jackson binds each field through its annotated getter, and the nested
 * TypeEnum converts to and from JSON strings with getValue() and fromValue(). equals(), hashCode()
 * and toString() use all four fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * VSP cluster of a component.
 */
@Schema(name = "VspCluster", description = "VSP cluster of a component")
public class VspCluster {

  /**
   * Each constant's value equals its name, so the JSON string "CONSUMPTION" maps to CONSUMPTION
   * and back.
   */
  public enum TypeEnum {
    MANAGEMENT("MANAGEMENT"),
    CONSUMPTION("CONSUMPTION");

    private final String value;

    TypeEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static TypeEnum fromValue(String value) {
      // Case-sensitive scan: fromValue("MANAGEMENT") returns on the first constant and
      // fromValue("CONSUMPTION") on the second.
      for (TypeEnum b : TypeEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      // Unknown strings and null end here, so JSON with any other type value fails to deserialize.
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  private String id;
  private String fqdn;
  private TypeEnum type;
  /**
   * Stored as an opaque string with no parsing, and toString() prints it in full.
   */
  private String certificate;

  @Schema(name = "id", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("id")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  @Schema(name = "fqdn", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("fqdn")
  public String getFqdn() {
    return fqdn;
  }

  public void setFqdn(String fqdn) {
    this.fqdn = fqdn;
  }

  @Schema(name = "type", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("type")
  public TypeEnum getType() {
    return type;
  }

  public void setType(TypeEnum type) {
    this.type = type;
  }

  @Schema(name = "certificate", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("certificate")
  public String getCertificate() {
    return certificate;
  }

  public void setCertificate(String certificate) {
    this.certificate = certificate;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VspCluster other = (VspCluster) o;
    // Objects.equals compares enum fields by identity, which matches comparing their parsed string
    // values.
    return Objects.equals(this.id, other.id) &&
        Objects.equals(this.fqdn, other.fqdn) &&
        Objects.equals(this.type, other.type) &&
        Objects.equals(this.certificate, other.certificate);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, fqdn, type, certificate);
  }

  @Override
  public String toString() {
    return "class VspCluster {" +
        " id: " + id +
        " fqdn: " + fqdn +
        " type: " + type +
        " certificate: " + certificate +
        " }";
  }
}
