/*
 * Describes an ingress endpoint: a fully qualified name, a VIP block and a TLS spec, each
 * optional. The nested vips and tls objects are held by reference and serialised through their own
 * Jackson mappings. Keys are written in the order fqdn, vips, tls. Fluent methods return this for
 * chaining, and bean accessors carry the JSON names. equals, hashCode and toString cover the same
 * three fields and delegate to the nested types for vips and tls.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  VcfaConfigSpecIngressVcfa.JSON_PROPERTY_FQDN,
  VcfaConfigSpecIngressVcfa.JSON_PROPERTY_VIPS,
  VcfaConfigSpecIngressVcfa.JSON_PROPERTY_TLS
})

public class VcfaConfigSpecIngressVcfa {
  public static final String JSON_PROPERTY_FQDN = "fqdn";
  private String fqdn;

  public static final String JSON_PROPERTY_VIPS = "vips";
  private VcfaConfigSpecIngressVcfaVips vips;

  public static final String JSON_PROPERTY_TLS = "tls";
  private IngressTlsSpec tls;


  // Stores the string as given; no format check or name resolution happens here.
  public VcfaConfigSpecIngressVcfa fqdn(String fqdn) {
    
    this.fqdn = fqdn;
    return this;
  }

   /**
   * Get fqdn
   * @return fqdn
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getFqdn() {
    return fqdn;
  }


  @JsonProperty(JSON_PROPERTY_FQDN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFqdn(String fqdn) {
    this.fqdn = fqdn;
  }


  // Keeps the caller's object rather than a copy. Later changes to that object show through this
  // one and alter its hash.
  public VcfaConfigSpecIngressVcfa vips(VcfaConfigSpecIngressVcfaVips vips) {
    
    this.vips = vips;
    return this;
  }

   /**
   * Get vips
   * @return vips
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_VIPS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public VcfaConfigSpecIngressVcfaVips getVips() {
    return vips;
  }


  @JsonProperty(JSON_PROPERTY_VIPS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setVips(VcfaConfigSpecIngressVcfaVips vips) {
    this.vips = vips;
  }


  // Same reference semantics as vips: the TLS spec is shared with the caller, not copied.
  public VcfaConfigSpecIngressVcfa tls(IngressTlsSpec tls) {
    
    this.tls = tls;
    return this;
  }

   /**
   * Get tls
   * @return tls
  **/
  @Nullable

  @JsonProperty(JSON_PROPERTY_TLS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public IngressTlsSpec getTls() {
    return tls;
  }


  @JsonProperty(JSON_PROPERTY_TLS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTls(IngressTlsSpec tls) {
    this.tls = tls;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass means only exact VcfaConfigSpecIngressVcfa instances can be equal.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VcfaConfigSpecIngressVcfa vcfaConfigSpecIngressVcfa = (VcfaConfigSpecIngressVcfa) o;
    // vips and tls compare through their own equals, so how deeply they are compared depends on
    // those types.
    return Objects.equals(this.fqdn, vcfaConfigSpecIngressVcfa.fqdn) &&
        Objects.equals(this.vips, vcfaConfigSpecIngressVcfa.vips) &&
        Objects.equals(this.tls, vcfaConfigSpecIngressVcfa.tls);
  }

  @Override
  public int hashCode() {
    // Matches equals field for field, so equal instances produce the same hash.
    return Objects.hash(fqdn, vips, tls);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VcfaConfigSpecIngressVcfa {\n");
    
    sb.append("    fqdn: ").append(toIndentedString(fqdn)).append("\n");
    sb.append("    vips: ").append(toIndentedString(vips)).append("\n");
    // A nested tls dump spanning several lines is re-indented to sit under the tls key.
    sb.append("    tls: ").append(toIndentedString(tls)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A missing vips or tls prints as null rather than throwing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
