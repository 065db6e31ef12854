/*
 * Describes ingress for the logs component as a Jackson-mapped bean with a list of host names, a
 * VIP object and a TLS object under the keys fqdns, vips and tls. The list starts empty and can be
 * replaced whole or grown one item at a time. equals, hashCode and toString cover all three
 * fields, delegating to the nested types.
 */
package com.elberen.vcf.lcm.fleet.upgrade.sdk.client.fbs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Ingress configuration for the logs component.
 */
@JsonPropertyOrder(
  {
    OpsLogsConfigSpecIngressComponent.JSON_PROPERTY_FQDNS,
    OpsLogsConfigSpecIngressComponent.JSON_PROPERTY_VIPS,
    OpsLogsConfigSpecIngressComponent.JSON_PROPERTY_TLS
  }
)
@JsonTypeName("OpsLogsConfigSpec_ingress_component")
public class OpsLogsConfigSpecIngressComponent {

  public static final String JSON_PROPERTY_FQDNS = "fqdns";

  // Starts as an empty list, so a fresh instance writes fqdns as an empty array unless the mapper
  // drops empty values.
  private List<String> fqdns = new ArrayList<>();

  /**
   * The VIPs for the LB pool.
   */
  public static final String JSON_PROPERTY_VIPS = "vips";

  private OpsLogsConfigSpecIngressComponentVips vips;

  /**
   * Certificate and key for the ingress loadbalancer.
   */
  public static final String JSON_PROPERTY_TLS = "tls";

  private IngressTlsSpec tls;

  // Stores the caller's list itself, not a copy, so later changes to that list show up here.
  public OpsLogsConfigSpecIngressComponent fqdns(List<String> fqdns) {
    this.fqdns = fqdns;
    return this;
  }

  public OpsLogsConfigSpecIngressComponent addFqdnsItem(String fqdnsItem) {
    // Recreates the list after fqdns(null) or setFqdns(null), so appending still works.
    if (this.fqdns == null) {
      this.fqdns = new ArrayList<>();
    }
    // Keeps insertion order and duplicates; if the stored list came from the caller and is
    // unmodifiable, such as one from List.of, this add throws UnsupportedOperationException.
    this.fqdns.add(fqdnsItem);
    return this;
  }

  /**
   * Get fqdns
   * @return fqdns
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_FQDNS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<String> getFqdns() {
    // Returns the live list, so changing it changes this object's state and hash.
    return fqdns;
  }

  @JsonProperty(JSON_PROPERTY_FQDNS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFqdns(List<String> fqdns) {
    this.fqdns = fqdns;
  }

  public OpsLogsConfigSpecIngressComponent vips(
    OpsLogsConfigSpecIngressComponentVips vips
  ) {
    this.vips = vips;
    return this;
  }

  /**
   * The VIPs for the LB pool.
   * @return vips
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_VIPS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public OpsLogsConfigSpecIngressComponentVips getVips() {
    return vips;
  }

  @JsonProperty(JSON_PROPERTY_VIPS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setVips(OpsLogsConfigSpecIngressComponentVips vips) {
    this.vips = vips;
  }

  public OpsLogsConfigSpecIngressComponent tls(IngressTlsSpec tls) {
    this.tls = tls;
    return this;
  }

  /**
   * Certificate and key for the ingress loadbalancer.
   * @return tls
   */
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
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OpsLogsConfigSpecIngressComponent opsLogsConfigSpecIngressComponent = (OpsLogsConfigSpecIngressComponent) o;
    // Lists compare element by element in order, so the same names in another order make two
    // instances unequal, and an empty list never equals null.
    return (
      Objects.equals(this.fqdns, opsLogsConfigSpecIngressComponent.fqdns) &&
      Objects.equals(this.vips, opsLogsConfigSpecIngressComponent.vips) &&
      Objects.equals(this.tls, opsLogsConfigSpecIngressComponent.tls)
    );
  }

  @Override
  public int hashCode() {
    return Objects.hash(fqdns, vips, tls);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class OpsLogsConfigSpecIngressComponent {\n");
    // An ArrayList prints in bracketed form, such as [a, b].
    sb
      .append("    fqdns: ")
      .append(toIndentedString(fqdns))
      .append("\n");
    sb
      .append("    vips: ")
      .append(toIndentedString(vips))
      .append("\n");
    sb
      .append("    tls: ")
      .append(toIndentedString(tls))
      .append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }
}
