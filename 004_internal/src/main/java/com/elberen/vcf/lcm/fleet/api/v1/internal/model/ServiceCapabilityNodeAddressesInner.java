/*
 * Models one address of a service node as a type tag plus a string value. The nested TypeEnum maps
 * each constant to the exact text used in JSON: it serializes through getValue and deserializes
 * through fromValue. The outer class follows the same setter, chainable-method and Builder pattern
 * as the other model classes, with equals, hashCode and toString over both fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Address of a service node
 **/
@Schema(name = "ServiceCapabilityNodeAddressesInner", description = "Address of a service node")
public class ServiceCapabilityNodeAddressesInner {

  private TypeEnum type;
  private String value;

  /**
   * Each constant keeps its JSON spelling apart from its Java name, so IPV4 reads and writes as
   * IPv4, while FQDN is the same in both.
   */
  public enum TypeEnum {
    IPV4("IPv4"),

    IPV6("IPv6"),

    FQDN("FQDN");

    private String value;

    TypeEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    /**
     * Returns the JSON spelling rather than the constant name, so the outer toString prints IPv4,
     * not IPV4.
     */
    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Jackson uses this when reading the enum from JSON. The match is exact and case-sensitive:
     * 'IPv6' yields IPV6, while 'ipv6' or null falls through the loop and raises
     * IllegalArgumentException, with null giving the message Unexpected value 'null'.
     */
    @JsonCreator
    public static TypeEnum fromValue(String value) {
      for (TypeEnum b : TypeEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  public ServiceCapabilityNodeAddressesInner() {
  }

  public ServiceCapabilityNodeAddressesInner type(TypeEnum type) {
    this.type = type;
    return this;
  }

  @Schema(name = "type", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("type")
  public TypeEnum getType() {
    return type;
  }

  public void setType(TypeEnum type) {
    this.type = type;
  }

  public ServiceCapabilityNodeAddressesInner value(String value) {
    this.value = value;
    return this;
  }

  @Schema(name = "value", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("value")
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServiceCapabilityNodeAddressesInner serviceCapabilityNodeAddressesInner = (ServiceCapabilityNodeAddressesInner) o;
    // Enum constants are singletons, so Objects.equals on type amounts to an identity check. Two
    // addresses are equal only when both type and value match.
    return Objects.equals(this.type, serviceCapabilityNodeAddressesInner.type)
        && Objects.equals(this.value, serviceCapabilityNodeAddressesInner.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, value);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ServiceCapabilityNodeAddressesInner {\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    value: ").append(toIndentedString(value)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  public static class Builder {
    private ServiceCapabilityNodeAddressesInner instance;

    public Builder() {
    this(new ServiceCapabilityNodeAddressesInner());
    }

    protected Builder(ServiceCapabilityNodeAddressesInner instance) {
    this.instance = instance;
    }

    protected Builder copyOf(ServiceCapabilityNodeAddressesInner value) {
      instance.setType(value.type);
      instance.setValue(value.value);
      return this;
    }

    public Builder type(TypeEnum type) {
      instance.type(type);
      return this;
    }

    public Builder value(String value) {
      instance.value(value);
      return this;
    }

    /**
     * Hands back the filled address and drops the builder's reference, so each builder yields one
     * object.
     */
    public ServiceCapabilityNodeAddressesInner build() {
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
