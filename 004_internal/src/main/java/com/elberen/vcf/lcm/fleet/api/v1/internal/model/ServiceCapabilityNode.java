/*
 * Describes one node of a service as a mutable JSON model: a name, a base URL string, a list of
 * typed addresses and a list of certificate strings. It is nested inside ServiceCapability and
 * ServiceCapabilitySpec through their nodes lists, and it holds
 * ServiceCapabilityNodeAddressesInner entries in turn, with Bean Validation cascading down through
 * the @Valid lists. Fields are set through setters, chainable field-named methods or the nested
 * Builder, which fills one private instance.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Node of a registered service
 **/
@Schema(name = "ServiceCapabilityNode", description = "Node of a registered service")
public class ServiceCapabilityNode {

  private String name;
  private String baseUrl;
  @Valid
  private List<@Valid ServiceCapabilityNodeAddressesInner> addresses = new ArrayList<>();
  /**
   * Both lists start empty rather than null, so the getters return an empty list until a setter
   * stores another list or null.
   */
  private List<String> certificates = new ArrayList<>();

  public ServiceCapabilityNode() {
  }

  public ServiceCapabilityNode name(String name) {
    this.name = name;
    return this;
  }

  @Schema(name = "name", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public ServiceCapabilityNode baseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
    return this;
  }

  @Schema(name = "baseUrl", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("baseUrl")
  public String getBaseUrl() {
    return baseUrl;
  }

  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  /**
   * Keeps the passed list itself, so changes the caller makes afterwards are visible here.
   */
  public ServiceCapabilityNode addresses(List<@Valid ServiceCapabilityNodeAddressesInner> addresses) {
    this.addresses = addresses;
    return this;
  }

  @Valid
  @Schema(name = "addresses", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("addresses")
  public List<@Valid ServiceCapabilityNodeAddressesInner> getAddresses() {
    return addresses;
  }

  public void setAddresses(List<@Valid ServiceCapabilityNodeAddressesInner> addresses) {
    this.addresses = addresses;
  }

  public ServiceCapabilityNode certificates(List<String> certificates) {
    this.certificates = certificates;
    return this;
  }

  @Schema(name = "certificates", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("certificates")
  public List<String> getCertificates() {
    return certificates;
  }

  public void setCertificates(List<String> certificates) {
    this.certificates = certificates;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServiceCapabilityNode serviceCapabilityNode = (ServiceCapabilityNode) o;
    // All four fields take part. The address and certificate lists compare element by element in
    // order, so reordered certificates make two nodes unequal.
    return Objects.equals(this.name, serviceCapabilityNode.name)
        && Objects.equals(this.baseUrl, serviceCapabilityNode.baseUrl)
        && Objects.equals(this.addresses, serviceCapabilityNode.addresses)
        && Objects.equals(this.certificates, serviceCapabilityNode.certificates);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, baseUrl, addresses, certificates);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ServiceCapabilityNode {\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    baseUrl: ").append(toIndentedString(baseUrl)).append("\n");
    sb.append("    addresses: ").append(toIndentedString(addresses)).append("\n");
    sb.append("    certificates: ").append(toIndentedString(certificates)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Shifts each continuation line right by four spaces. Addresses print through
    // ArrayList.toString as bracketed, comma-separated entries, and their own multi-line text is
    // indented one level further here.
    return o.toString().replace("\n", "\n    ");
  }

  public static class Builder {
    private ServiceCapabilityNode instance;

    public Builder() {
    this(new ServiceCapabilityNode());
    }

    protected Builder(ServiceCapabilityNode instance) {
    this.instance = instance;
    }

    /**
     * Assigns the source's lists by reference, so a node from toBuilder().build() shares its
     * addresses and certificates lists with the original.
     */
    protected Builder copyOf(ServiceCapabilityNode value) {
      instance.setName(value.name);
      instance.setBaseUrl(value.baseUrl);
      instance.setAddresses(value.addresses);
      instance.setCertificates(value.certificates);
      return this;
    }

    public Builder name(String name) {
      instance.name(name);
      return this;
    }

    public Builder baseUrl(String baseUrl) {
      instance.baseUrl(baseUrl);
      return this;
    }

    public Builder addresses(List<@Valid ServiceCapabilityNodeAddressesInner> addresses) {
      instance.addresses(addresses);
      return this;
    }

    public Builder certificates(List<String> certificates) {
      instance.certificates(certificates);
      return this;
    }

    /**
     * Returns the filled node and clears the builder's reference in finally, so each builder
     * serves one build; a later field call throws NullPointerException.
     */
    public ServiceCapabilityNode build() {
    try {
      return instance;
    } finally {
      // ensure that this.instance is not reused
      instance = null;
    }
    }

    @Override
    public String toString() {
    return getClass() + "=(" + instance + ")";
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  public Builder toBuilder() {
    Builder builder = new Builder();
    return builder.copyOf(this);
  }

}
