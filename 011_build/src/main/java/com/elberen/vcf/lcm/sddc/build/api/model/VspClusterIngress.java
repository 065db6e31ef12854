/*
 * Describes a VSP cluster's ingress by FQDN, certificate string and a nested VIP address object,
 * each bound by Jackson through its annotated getter. Equality, hashing and the text form cover
 * all three fields and compare and print the nested object through its own methods.
 */
package com.elberen.vcf.lcm.sddc.build.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Ingress of a VSP cluster.
 */
@Schema(name = "VspClusterIngress", description = "Ingress of a VSP cluster")
public class VspClusterIngress {

  private String fqdn;
  /**
   * Kept as an opaque string, with no parsing or validation here.
   */
  private String certificate;
  /**
   * Stays null when the JSON omits it; equals() then matches only another ingress whose VIP
   * addresses are also null.
   */
  private VspClusterVipAddresses vipAddresses;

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

  @Schema(name = "vipAddresses", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("vipAddresses")
  public VspClusterVipAddresses getVipAddresses() {
    return vipAddresses;
  }

  public void setVipAddresses(VspClusterVipAddresses vipAddresses) {
    this.vipAddresses = vipAddresses;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VspClusterIngress other = (VspClusterIngress) o;
    return Objects.equals(this.fqdn, other.fqdn) &&
        Objects.equals(this.certificate, other.certificate) &&
        Objects.equals(this.vipAddresses, other.vipAddresses);
  }

  @Override
  public int hashCode() {
    return Objects.hash(fqdn, certificate, vipAddresses);
  }

  @Override
  public String toString() {
    // Prints the certificate in full and the VIP addresses through their own toString().
    return "class VspClusterIngress {" +
        " fqdn: " + fqdn +
        " certificate: " + certificate +
        " vipAddresses: " + vipAddresses +
        " }";
  }
}
