/*
 * Identifies the vCenter of a component by id, FQDN and SSL thumbprint, each an optional string
 * bound by Jackson through its annotated getter. Equality, hashing and the text form cover all
 * three fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * vCenter of a component.
 */
@Schema(name = "Vcenter", description = "vCenter of a component")
public class Vcenter {

  private String id;
  private String fqdn;
  /**
   * Held as an opaque string with no format check, so thumbprints that differ in letter case or
   * separators compare unequal.
   */
  private String sslThumbprint;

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

  @Schema(name = "sslThumbprint", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("sslThumbprint")
  public String getSslThumbprint() {
    return sslThumbprint;
  }

  public void setSslThumbprint(String sslThumbprint) {
    this.sslThumbprint = sslThumbprint;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Vcenter other = (Vcenter) o;
    // A null field matches only a null field in the other object.
    return Objects.equals(this.id, other.id) &&
        Objects.equals(this.fqdn, other.fqdn) &&
        Objects.equals(this.sslThumbprint, other.sslThumbprint);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, fqdn, sslThumbprint);
  }

  @Override
  public String toString() {
    // Prints all three fields, including the thumbprint, with null for any unset one.
    return "class Vcenter {" +
        " id: " + id +
        " fqdn: " + fqdn +
        " sslThumbprint: " + sslThumbprint +
        " }";
  }
}
