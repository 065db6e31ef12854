/*
 * Holds the FQDN and certificate of the fleet depot the SDDC LCM downloads from. The bean is
 * Jackson-mapped, with value equality and a toString that cover both fields.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Fleet depot that the SDDC LCM downloads from.
 */
@Schema(name = "FleetDepotSpec", description = "Fleet depot that the SDDC LCM downloads from")
public class FleetDepotSpec {

  /**
   * Free text; nothing here checks that it is a valid host name.
   */
  private String fqdn;
  private String certificate;

  @Schema(name = "fqdn", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("fqdn")
  public String getFqdn() {
    return fqdn;
  }

  public void setFqdn(String fqdn) {
    this.fqdn = fqdn;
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
    FleetDepotSpec other = (FleetDepotSpec) o;
    // Both fields must match, null matching only null; an empty instance therefore hashes to 961.
    return Objects.equals(this.fqdn, other.fqdn) &&
        Objects.equals(this.certificate, other.certificate);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fqdn, certificate);
  }

  @Override
  public String toString() {
    // Prints both values verbatim, e.g. "class FleetDepotSpec { fqdn: null certificate: null }"
    // when empty.
    return "class FleetDepotSpec {" +
        " fqdn: " + fqdn +
        " certificate: " + certificate +
        " }";
  }
}
