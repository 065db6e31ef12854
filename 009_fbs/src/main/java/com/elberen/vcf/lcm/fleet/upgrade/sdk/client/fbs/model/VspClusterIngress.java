/*
 * Holds the ingress settings of a cluster (fqdn, certificate, vipAddresses) as a Jackson-mapped
 * JSON object. Callers build it with the chaining methods, each of which sets one field and
 * returns the same instance. Jackson reads and writes through the annotated getters and setters.
 * equals and hashCode both use all three fields, so two instances with the same values count as
 * the same key in a hash-based collection. toString prints a multi-line block and indents nested
 * values so they line up.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Serialized JSON lists the keys in this order: "fqdn", then "certificate", then "vipAddresses".
 */
@JsonPropertyOrder({
  VspClusterIngress.JSON_PROPERTY_FQDN,
  VspClusterIngress.JSON_PROPERTY_CERTIFICATE,
  VspClusterIngress.JSON_PROPERTY_VIP_ADDRESSES
})
public class VspClusterIngress {
  public static final String JSON_PROPERTY_FQDN = "fqdn";
  private String fqdn;

  public static final String JSON_PROPERTY_CERTIFICATE = "certificate";
  private String certificate;

  public static final String JSON_PROPERTY_VIP_ADDRESSES = "vipAddresses";
  private VspClusterVipAddresses vipAddresses;

  public VspClusterIngress() {
  }

  // Sets the field and returns this, so calls chain, for example new
  // VspClusterIngress().fqdn("a").certificate("b").
  public VspClusterIngress fqdn(String fqdn) {
    this.fqdn = fqdn;
    return this;
  }

  /**
   * The FQDN of the cluster ingress.
   * @return fqdn
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getFqdn() {
    return fqdn;
  }


  // Jackson calls this setter on read for the "fqdn" key. USE_DEFAULTS leaves the choice of
  // whether a null is written to the mapper's own inclusion setting.
  @JsonProperty(JSON_PROPERTY_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFqdn(String fqdn) {
    this.fqdn = fqdn;
  }


  public VspClusterIngress certificate(String certificate) {
    this.certificate = certificate;
    return this;
  }

  /**
   * The certificate of the cluster ingress.
   * @return certificate
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_CERTIFICATE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getCertificate() {
    return certificate;
  }


  @JsonProperty(JSON_PROPERTY_CERTIFICATE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCertificate(String certificate) {
    this.certificate = certificate;
  }


  // Stores the caller's object by reference, so later changes made to that object show up here.
  public VspClusterIngress vipAddresses(VspClusterVipAddresses vipAddresses) {
    this.vipAddresses = vipAddresses;
    return this;
  }

  /**
   * Get vipAddresses
   * @return vipAddresses
  */
  @Nullable 
  @JsonProperty(JSON_PROPERTY_VIP_ADDRESSES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public VspClusterVipAddresses getVipAddresses() {
    return vipAddresses;
  }


  @JsonProperty(JSON_PROPERTY_VIP_ADDRESSES)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setVipAddresses(VspClusterVipAddresses vipAddresses) {
    this.vipAddresses = vipAddresses;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
    // VspClusterIngress.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VspClusterIngress vspClusterIngress = (VspClusterIngress) o;
    return Objects.equals(this.fqdn, vspClusterIngress.fqdn) &&
        Objects.equals(this.certificate, vspClusterIngress.certificate) &&
        Objects.equals(this.vipAddresses, vspClusterIngress.vipAddresses);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, which keeps equal objects' hashes equal;
    // Objects.hash accepts null fields.
    return Objects.hash(fqdn, certificate, vipAddresses);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VspClusterIngress {\n");
    sb.append("    fqdn: ").append(toIndentedString(fqdn)).append("\n");
    sb.append("    certificate: ").append(toIndentedString(certificate)).append("\n");
    sb.append("    vipAddresses: ").append(toIndentedString(vipAddresses)).append("\n");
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
    // Indents every continuation line of a nested value's text by four spaces, so a nested "class
    // X {\n    a" becomes "class X {\n        a" under its parent key.
    return o.toString().replace("\n", "\n    ");
  }

}
