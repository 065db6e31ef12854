/*
 * Carries a service to be registered as a mutable JSON model. It has the same seven string fields,
 * the same nodes list of ServiceCapabilityNode and the same JSON property names as
 * ServiceCapability, so one JSON body fits either type. ServiceCapabilitySpecs groups several of
 * these in its services list. Values arrive through setters, chainable field-named methods or the
 * nested Builder, and equals, hashCode and toString all cover the same eight fields.
 */
package com.elberen.vcf.lcm.fleet.api.v1.internal.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Service to register in the service registry
 **/
@Schema(name = "ServiceCapabilitySpec", description = "Service to register in the service registry")
public class ServiceCapabilitySpec {

  private String key;
  private String name;
  private String type;
  private String version;
  private String basePath;
  private String port;
  private String oidcConfigUrl;
  @Valid
  private List<@Valid ServiceCapabilityNode> nodes = new ArrayList<>();

  public ServiceCapabilitySpec() {
  }

  /**
   * Sets key and returns this for chaining; every Builder method forwards to one of these
   * chainable setters.
   */
  public ServiceCapabilitySpec key(String key) {
    this.key = key;
    return this;
  }

  @Schema(name = "key", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("key")
  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public ServiceCapabilitySpec name(String name) {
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

  public ServiceCapabilitySpec type(String type) {
    this.type = type;
    return this;
  }

  @Schema(name = "type", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("type")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public ServiceCapabilitySpec version(String version) {
    this.version = version;
    return this;
  }

  @Schema(name = "version", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("version")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public ServiceCapabilitySpec basePath(String basePath) {
    this.basePath = basePath;
    return this;
  }

  @Schema(name = "basePath", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("basePath")
  public String getBasePath() {
    return basePath;
  }

  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  /**
   * port is a String, so this class does no numeric parsing or range check; text such as 8443 or a
   * non-numeric word is stored and serialized as given.
   */
  public ServiceCapabilitySpec port(String port) {
    this.port = port;
    return this;
  }

  @Schema(name = "port", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("port")
  public String getPort() {
    return port;
  }

  public void setPort(String port) {
    this.port = port;
  }

  public ServiceCapabilitySpec oidcConfigUrl(String oidcConfigUrl) {
    this.oidcConfigUrl = oidcConfigUrl;
    return this;
  }

  @Schema(name = "oidcConfigUrl", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("oidcConfigUrl")
  public String getOidcConfigUrl() {
    return oidcConfigUrl;
  }

  public void setOidcConfigUrl(String oidcConfigUrl) {
    this.oidcConfigUrl = oidcConfigUrl;
  }

  /**
   * Keeps a reference to the passed list rather than copying it.
   */
  public ServiceCapabilitySpec nodes(List<@Valid ServiceCapabilityNode> nodes) {
    this.nodes = nodes;
    return this;
  }

  @Valid
  @Schema(name = "nodes", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
  @JsonProperty("nodes")
  public List<@Valid ServiceCapabilityNode> getNodes() {
    return nodes;
  }

  public void setNodes(List<@Valid ServiceCapabilityNode> nodes) {
    this.nodes = nodes;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ServiceCapabilitySpec serviceCapabilitySpec = (ServiceCapabilitySpec) o;
    // All eight fields must match, with null equal to null. getClass was checked first, so only
    // exact ServiceCapabilitySpec instances can compare equal, and the node lists must match
    // element by element in order.
    return Objects.equals(this.key, serviceCapabilitySpec.key)
        && Objects.equals(this.name, serviceCapabilitySpec.name)
        && Objects.equals(this.type, serviceCapabilitySpec.type)
        && Objects.equals(this.version, serviceCapabilitySpec.version)
        && Objects.equals(this.basePath, serviceCapabilitySpec.basePath)
        && Objects.equals(this.port, serviceCapabilitySpec.port)
        && Objects.equals(this.oidcConfigUrl, serviceCapabilitySpec.oidcConfigUrl)
        && Objects.equals(this.nodes, serviceCapabilitySpec.nodes);
  }

  @Override
  public int hashCode() {
    // Built from the same fields as equals, so equal specs hash alike; changing any field changes
    // the hash.
    return Objects.hash(key, name, type, version, basePath, port, oidcConfigUrl, nodes);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ServiceCapabilitySpec {\n");
    sb.append("    key: ").append(toIndentedString(key)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    type: ").append(toIndentedString(type)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    basePath: ").append(toIndentedString(basePath)).append("\n");
    sb.append("    port: ").append(toIndentedString(port)).append("\n");
    sb.append("    oidcConfigUrl: ").append(toIndentedString(oidcConfigUrl)).append("\n");
    sb.append("    nodes: ").append(toIndentedString(nodes)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents continuation lines by four spaces. In the nodes list, each node's text inside
    // ArrayList's brackets gets one extra level, and a null field prints as null.
    return o.toString().replace("\n", "\n    ");
  }

  public static class Builder {
    private ServiceCapabilitySpec instance;

    public Builder() {
    this(new ServiceCapabilitySpec());
    }

    protected Builder(ServiceCapabilitySpec instance) {
    this.instance = instance;
    }

    /**
     * Copies each field into a fresh instance for toBuilder; the nodes list is assigned, not
     * cloned.
     */
    protected Builder copyOf(ServiceCapabilitySpec value) {
      instance.setKey(value.key);
      instance.setName(value.name);
      instance.setType(value.type);
      instance.setVersion(value.version);
      instance.setBasePath(value.basePath);
      instance.setPort(value.port);
      instance.setOidcConfigUrl(value.oidcConfigUrl);
      instance.setNodes(value.nodes);
      return this;
    }

    public Builder key(String key) {
      instance.key(key);
      return this;
    }

    public Builder name(String name) {
      instance.name(name);
      return this;
    }

    public Builder type(String type) {
      instance.type(type);
      return this;
    }

    public Builder version(String version) {
      instance.version(version);
      return this;
    }

    public Builder basePath(String basePath) {
      instance.basePath(basePath);
      return this;
    }

    public Builder port(String port) {
      instance.port(port);
      return this;
    }

    public Builder oidcConfigUrl(String oidcConfigUrl) {
      instance.oidcConfigUrl(oidcConfigUrl);
      return this;
    }

    public Builder nodes(List<@Valid ServiceCapabilityNode> nodes) {
      instance.nodes(nodes);
      return this;
    }

    /**
     * finally nulls the field only after the return value is fixed, so this call returns the
     * object and the builder cannot alter it afterwards; further field calls throw
     * NullPointerException.
     */
    public ServiceCapabilitySpec build() {
    try {
      return instance;
    } finally {
      // ensure that this.instance is not reused
      instance = null;
    }
    }

    @Override
    public String toString() {
    // Prints the builder's class followed by the wrapped object's toString, or null after build.
    return getClass() + "=(" + instance + ")";
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Returns a builder seeded with this object's values, so a modified copy can be made while this
   * object's string fields stay unchanged.
   */
  public Builder toBuilder() {
    Builder builder = new Builder();
    return builder.copyOf(this);
  }

}
