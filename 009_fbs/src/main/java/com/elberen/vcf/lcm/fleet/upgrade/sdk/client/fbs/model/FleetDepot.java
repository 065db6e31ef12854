/*
 * Pairs a depot host name with a certificate string for JSON exchange through Jackson. Both fields
 * are nullable, and both take part in equality and hashing.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FleetDepot {
  public static final String JSON_PROPERTY_FQDN = "fqdn";
  private String fqdn;
  public static final String JSON_PROPERTY_CERTIFICATE = "certificate";
  /**
   * Held as one opaque string that nothing here parses or checks, so equality depends on the exact
   * characters, including whitespace and line endings.
   */
  private String certificate;

  public FleetDepot fqdn(String fqdn) { this.fqdn = fqdn; return this; }
  @JsonProperty(JSON_PROPERTY_FQDN) public String getFqdn() { return fqdn; }
  @JsonProperty(JSON_PROPERTY_FQDN) public void setFqdn(String fqdn) { this.fqdn = fqdn; }
  public FleetDepot certificate(String certificate) { this.certificate = certificate; return this; }
  @JsonProperty(JSON_PROPERTY_CERTIFICATE) public String getCertificate() { return certificate; }
  @JsonProperty(JSON_PROPERTY_CERTIFICATE) public void setCertificate(String certificate) { this.certificate = certificate; }

  @Override public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }
    FleetDepot other = (FleetDepot) o;
    return Objects.equals(fqdn, other.fqdn) && Objects.equals(certificate, other.certificate);
  }
  @Override public int hashCode() { return Objects.hash(fqdn, certificate); }
  /**
   * The whole certificate text goes into the result, so logging a FleetDepot prints the
   * certificate in full.
   */
  @Override public String toString() { return "FleetDepot{fqdn=" + fqdn + ", certificate=" + certificate + "}"; }
}
